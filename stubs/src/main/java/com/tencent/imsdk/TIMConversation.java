// Stand-in for the Tencent IM SDK (old TIM* API): a conversation kept by the in-process IMCloud.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;
    private boolean listed;
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, cb, false);
    }

    /** Online messages reach whoever is online and are not stored. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, cb, true);
    }

    private void send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb, boolean online) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        if (!owner.equals(user)) {
            IMCloud.fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "conversation of another user");
            return;
        }
        if (msg == null || msg.getElementCount() == 0 || peer == null || peer.isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        if (type == TIMConversationType.Group) {
            IMCloud.Group g = IMCloud.group(peer);
            if (g == null) {
                IMCloud.fail(cb, IMCloud.ERR_GROUP_NOT_FOUND, "group not found: " + peer);
                return;
            }
            synchronized (IMCloud.class) {
                if (!g.members.containsKey(owner)) {
                    IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, "not a member of group " + peer);
                    return;
                }
            }
        }
        IMCloud.send(this, msg, online);
        IMCloud.ok(cb, msg);
    }

    // ---- used by the stand-in's other classes ----

    public String getOwner() {
        return owner;
    }

    synchronized void add(TIMMessage msg, boolean countUnread) {
        messages.add(msg);
        listed = true;
        if (countUnread) unread++;
    }

    /** A copy of the stored messages, oldest first. */
    public synchronized List<TIMMessage> storedMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }

    public synchronized long getUnread() {
        return unread;
    }

    public synchronized void setUnread(long unread) {
        this.unread = unread;
    }

    public synchronized boolean isListed() {
        return listed;
    }

    /** Takes the conversation off the list; clearMessages also drops its messages. */
    public synchronized void delete(boolean clearMessages) {
        listed = false;
        unread = 0;
        draft = null;
        if (clearMessages) messages.clear();
    }

    public synchronized TIMMessageDraft getDraft() {
        return draft;
    }

    public synchronized void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }
}
