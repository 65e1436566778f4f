// Stand-in for the Tencent IM SDK (old TIM* API): the IM cloud, kept in this process.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds what Tencent's IM service would hold (users' conversations and messages, groups and their
 * members) and delivers messages to the user logged in on this device. Not part of the SDK's API;
 * the TIM* classes of this stand-in use it.
 */
public final class IMCloud {
    // error codes the service answers with
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_NO_PERMISSION = 10007;
    /** a non-member is refused like any other lack of permission */
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_GROUP_ID_IN_USE = 10021;
    public static final int ERR_MSG_NOT_FOUND = 6011;
    public static final int ERR_FILE_NOT_FOUND = 6004;
    /** a message body longer than MAX_MSG_BYTES is refused */
    public static final int ERR_MSG_TOO_LONG = 6002;
    public static final int MAX_MSG_BYTES = 8 * 1024;

    /** A group as the service keeps it. */
    public static final class Group {
        public final String id;
        public final String type;
        public String name = "";
        public String owner = "";
        public String notification = "";
        public String introduction = "";
        public String faceUrl = "";
        public long createTime;
        public final Map<String, byte[]> custom = new HashMap<>();
        public final LinkedHashMap<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

        Group(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    private static final AtomicLong SEQ = new AtomicLong();
    private static final Random RANDOM = new Random();

    /** user id -> that user's conversations, keyed by type and peer */
    private static final Map<String, LinkedHashMap<String, TIMConversation>> CONVERSATIONS = new HashMap<>();
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();

    private IMCloud() {
    }

    /** SDK callbacks arrive on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    public static void ok(final TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    public static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    public static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static long nextSeq() {
        return SEQ.incrementAndGet();
    }

    static long nextRand() {
        return RANDOM.nextInt() & 0xffffffffL;
    }

    /** The conversation of user with peer, made when first asked for (as the SDK does). */
    public static synchronized TIMConversation conversation(String user, TIMConversationType type, String peer) {
        LinkedHashMap<String, TIMConversation> map = CONVERSATIONS.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            CONVERSATIONS.put(user, map);
        }
        String key = type + "/" + peer;
        TIMConversation c = map.get(key);
        if (c == null) {
            c = new TIMConversation(user, type, peer);
            map.put(key, c);
        }
        return c;
    }

    /** Conversations of user that hold messages and were not deleted. */
    public static synchronized List<TIMConversation> conversations(String user) {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> map = CONVERSATIONS.get(user);
        if (map != null) {
            for (TIMConversation c : map.values()) {
                if (c.isListed()) list.add(c);
            }
        }
        return list;
    }

    public static synchronized Group group(String id) {
        return id == null ? null : GROUPS.get(id);
    }

    public static synchronized Group createGroup(String id, String type) {
        Group g = new Group(id, type);
        GROUPS.put(id, g);
        return g;
    }

    public static synchronized void removeGroup(String id) {
        GROUPS.remove(id);
    }

    /**
     * Sends msg from conv's owner into conv: it is stored there, a copy is stored with each
     * receiver (the C2C peer, or the other group members), and the listeners on this device get the
     * copy of its logged-in user when that user is a receiver; a group's stored message is told to
     * the school server. As with the SDK, a sender is not handed back its own message.
     */
    public static void send(TIMConversation conv, TIMMessage msg, boolean online) {
        msg.stamp(conv, conv.getOwner(), true, nextSeq(), nextRand());
        if (!online) conv.add(msg, false);
        if (!online && conv.getType() == TIMConversationType.Group) ServerRelay.sent(conv.getPeer(), msg);
        List<String> receivers = new ArrayList<>();
        if (conv.getType() == TIMConversationType.C2C) {
            receivers.add(conv.getPeer());
        } else if (conv.getType() == TIMConversationType.Group) {
            Group g = group(conv.getPeer());
            if (g != null) {
                synchronized (IMCloud.class) {
                    // members who chose NotReceive get nothing
                    for (TIMGroupMemberInfo m : g.members.values()) {
                        if (m.getRecvOptValue() != TIMGroupReceiveMessageOpt.NotReceive.getValue()) {
                            receivers.add(m.getUser());
                        }
                    }
                }
            }
        }
        String device = TIMManager.getInstance().getLoginUser();
        for (String r : receivers) {
            if (r.equals(conv.getOwner())) continue;
            String peer = conv.getType() == TIMConversationType.C2C ? conv.getOwner() : conv.getPeer();
            TIMConversation rc = conversation(r, conv.getType(), peer);
            TIMMessage copy = msg.copyFor(rc, false);
            if (!online) rc.add(copy, true);
            if (r.equals(device)) TIMManager.getInstance().deliver(Collections.singletonList(copy));
        }
    }

    /** A message the service itself writes (group tips, group system elems) into user's conversation. */
    public static void notify(String user, TIMConversationType type, String peer, TIMElem elem, String sender) {
        TIMConversation c = conversation(user, type, peer);
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        m.stamp(c, sender, false, nextSeq(), nextRand());
        c.add(m, true);
        if (user.equals(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().deliver(Collections.singletonList(m));
            if (elem instanceof TIMGroupTipsElem) {
                TIMManager.getInstance().groupTips((TIMGroupTipsElem) elem);
            }
        }
    }

    /** Group tips for an event, written into the group's conversation of each member. */
    public static void groupTips(Group g, TIMGroupTipsType type, String opUser, List<String> users) {
        List<String> members;
        synchronized (IMCloud.class) {
            members = new ArrayList<>(g.members.keySet());
        }
        TIMGroupTipsElem elem = new TIMGroupTipsElem(g.id, g.name, type, opUser, users);
        for (String m : members) {
            notify(m, TIMConversationType.Group, g.id, elem, opUser);
        }
    }

    /** A group system message to one user. */
    public static void groupSystem(String user, TIMGroupSystemElemType type, String groupId, String opUser, String reason) {
        notify(user, TIMConversationType.System, "", new TIMGroupSystemElem(type, groupId, opUser, reason), opUser);
    }

    /** The logged-in user, or null after answering cb with "not logged in". */
    public static String loginUser(Object cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (!user.isEmpty()) return user;
        if (cb instanceof TIMCallBack) fail((TIMCallBack) cb, ERR_NOT_LOGGED_IN, "not logged in");
        if (cb instanceof TIMValueCallBack) fail((TIMValueCallBack<?>) cb, ERR_NOT_LOGGED_IN, "not logged in");
        return null;
    }

    /** The group, or null after answering cb with "group not found". */
    public static Group groupOrFail(String groupId, Object cb) {
        Group g = group(groupId);
        if (g != null) return g;
        String desc = "group not found: " + groupId;
        if (cb instanceof TIMCallBack) fail((TIMCallBack) cb, ERR_GROUP_NOT_FOUND, desc);
        if (cb instanceof TIMValueCallBack) fail((TIMValueCallBack<?>) cb, ERR_GROUP_NOT_FOUND, desc);
        return null;
    }

    /** The role of user in g, 0 when not a member. */
    public static synchronized int role(Group g, String user) {
        TIMGroupMemberInfo m = g.members.get(user);
        return m == null ? 0 : m.getRole();
    }
}
