// Stand-in for the Tencent IM SDK (old TIM* API): history, unread count, drafts and revoking in a conversation of the in-process IMCloud.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversationExt {
    /** A sender may revoke a message within this many seconds. */
    private static final long REVOKE_LIMIT = 120;
    private static final int ERR_REVOKE_TIME_LIMIT = 6223;

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long getUnreadMessageNum() {
        return conversation.getUnread();
    }

    private boolean loggedIn(Object cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return false;
        if (!user.equals(conversation.getOwner())) {
            if (cb instanceof TIMCallBack) IMCloud.fail((TIMCallBack) cb, IMCloud.ERR_NOT_LOGGED_IN, "conversation of another user");
            if (cb instanceof TIMValueCallBack) IMCloud.fail((TIMValueCallBack<?>) cb, IMCloud.ERR_NOT_LOGGED_IN, "conversation of another user");
            return false;
        }
        return true;
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        if (!loggedIn(cb)) return;
        List<TIMMessage> all = conversation.storedMessages();
        int end = last == null ? all.size() : all.indexOf(last);
        if (end < 0) {
            IMCloud.fail(cb, IMCloud.ERR_MSG_NOT_FOUND, "message not in this conversation");
            return;
        }
        List<TIMMessage> page = new ArrayList<>(all.subList(Math.max(0, end - Math.max(count, 0)), end));
        Collections.reverse(page);
        IMCloud.ok(cb, page);
    }

    /** Marks the conversation read up to msg (all of it when msg is null). */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        if (!loggedIn(cb)) return;
        long unread = 0;
        if (msg != null) {
            List<TIMMessage> all = conversation.storedMessages();
            int i = all.indexOf(msg);
            if (i < 0) {
                IMCloud.fail(cb, IMCloud.ERR_MSG_NOT_FOUND, "message not in this conversation");
                return;
            }
            for (TIMMessage m : all.subList(i + 1, all.size())) {
                if (!m.isSelf()) unread++;
            }
        }
        conversation.setUnread(Math.min(unread, conversation.getUnread()));
        IMCloud.ok(cb);
    }

    /** The messages the locators point to, in their order; fails if one is not stored. */
    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> cb) {
        if (!loggedIn(cb)) return;
        List<TIMMessage> all = conversation.storedMessages();
        List<TIMMessage> found = new ArrayList<>();
        for (TIMMessageLocator l : locators) {
            TIMMessage hit = null;
            for (TIMMessage m : all) {
                if (l.matches(m)) {
                    hit = m;
                    break;
                }
            }
            if (hit == null) {
                IMCloud.fail(cb, IMCloud.ERR_MSG_NOT_FOUND, "message not found");
                return;
            }
            found.add(hit);
        }
        IMCloud.ok(cb, found);
    }

    /**
     * The sender revokes a message sent in the last two minutes. Every stored copy becomes
     * HasRevoked, and a receiver logged in here is told through its revoke listener.
     */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        if (!loggedIn(cb)) return;
        if (msg == null || !conversation.storedMessages().contains(msg)) {
            IMCloud.fail(cb, IMCloud.ERR_MSG_NOT_FOUND, "message not in this conversation");
            return;
        }
        if (!msg.isSelf()) {
            IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "only the sender can revoke a message");
            return;
        }
        if (System.currentTimeMillis() / 1000L - msg.timestamp() > REVOKE_LIMIT) {
            IMCloud.fail(cb, ERR_REVOKE_TIME_LIMIT, "message is older than two minutes");
            return;
        }
        msg.setStatus(TIMMessageStatus.HasRevoked);
        List<String> receivers = new ArrayList<>();
        if (conversation.getType() == TIMConversationType.C2C) {
            receivers.add(conversation.getPeer());
        } else {
            IMCloud.Group g = IMCloud.group(conversation.getPeer());
            if (g != null) {
                synchronized (IMCloud.class) {
                    receivers.addAll(g.members.keySet());
                }
            }
        }
        String me = conversation.getOwner();
        for (String r : receivers) {
            if (r.equals(me)) continue;
            String peer = conversation.getType() == TIMConversationType.C2C ? me : conversation.getPeer();
            TIMConversation rc = IMCloud.conversation(r, conversation.getType(), peer);
            for (TIMMessage m : rc.storedMessages()) {
                if (m.getMsgId().equals(msg.getMsgId())) {
                    m.setStatus(TIMMessageStatus.HasRevoked);
                    final TIMMessageRevokedListener l = TIMManager.getInstance().getUserConfig().getMessageRevokedListener();
                    // Only a receiver who is logged in in this process is told of the revoke. The
                    // real service instead pushes the revoke to the receiver's own logged-in
                    // devices.
                    if (l != null && r.equals(TIMManager.getInstance().getLoginUser())) {
                        final TIMMessageLocator locator = new TIMMessageLocator(m);
                        IMCloud.post(() -> l.onMessageRevoked(locator));
                    }
                }
            }
        }
        IMCloud.ok(cb);
    }

    public boolean hasDraft() {
        return conversation.getDraft() != null;
    }

    /** The saved draft, null when there is none. */
    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }

    /** Saves draft (null or empty clears it). */
    public void setDraft(TIMMessageDraft draft) {
        if (draft == null || draft.getElems().isEmpty()) {
            conversation.setDraft(null);
        } else {
            draft.setTimestamp(System.currentTimeMillis() / 1000L);
            conversation.setDraft(draft);
        }
    }
}
