// Stand-in for the Tencent IM SDK (old TIM* API): a conversation kept by the in-process IMCloud.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a conversation's messages, unread count, listed flag and draft in memory for the
 * in-process IMCloud, and sending checks login, owner, size and group membership here before it
 * hands the message to IMCloud, where the real SDK sends it to Tencent's servers.
 */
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
        String user = TIMManager.getInstance().getLoginUser();
        int code = 0;
        String desc = "";
        if (user.isEmpty()) {
            code = IMCloud.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (!owner.equals(user)) {
            code = IMCloud.ERR_NOT_LOGGED_IN;
            desc = "conversation of another user";
        } else if (msg == null || msg.getElementCount() == 0 || peer == null || peer.isEmpty()) {
            code = IMCloud.ERR_INVALID_PARAMETERS;
            desc = "invalid parameters";
        } else if (msg.bodySize() > IMCloud.MAX_MSG_BYTES) {
            code = IMCloud.ERR_MSG_TOO_LONG;
            desc = "message too long";
        } else if (type == TIMConversationType.Group) {
            IMCloud.Group g = IMCloud.group(peer);
            if (g == null) {
                code = IMCloud.ERR_GROUP_NOT_FOUND;
                desc = "group not found: " + peer;
            } else if (IMCloud.role(g, owner) == 0) {
                code = IMCloud.ERR_NOT_GROUP_MEMBER;
                desc = "not a member of group " + peer;
            }
        }
        if (code != 0) {
            if (msg != null) msg.setStatus(TIMMessageStatus.SendFail);
            IMCloud.fail(cb, code, desc);
            return;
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
