// Stand-in for the Tencent IM SDK (old TIM* API): a message; sent ones are stored by the in-process IMCloud.
package com.tencent.imsdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private TIMConversation conversation;
    private String sender = "";
    private boolean self;
    private long seq;
    private long rand;
    private long timestamp;
    private long uniqueId;
    private String msgId;
    private TIMMessageOfflinePushSettings offlinePushSettings;
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    /** The id is given when the message is made and kept through sending, as the SDK does. */
    public TIMMessage() {
        msgId = IMCloud.nextSeq() + "-" + IMCloud.nextRand();
    }

    /** Adds elem; 0 on success, 1 for null. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The conversation the message was sent in or received in; null before sending. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    /** No profiles are kept by this stand-in, so there is no cached profile of the sender. */
    public TIMUserProfile getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (cb != null) IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "no profile of " + sender);
        return null;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    /** Server time of the message, in seconds. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    /** The receiver's message option for the group this message came in (ReceiveAndNotify otherwise). */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        if (conversation != null && conversation.getType() == TIMConversationType.Group) {
            IMCloud.Group g = IMCloud.group(conversation.getPeer());
            if (g != null) {
                synchronized (IMCloud.class) {
                    TIMGroupMemberInfo m = g.members.get(conversation.getOwner());
                    if (m != null) return TIMGroupReceiveMessageOpt.valueOf(m.getRecvOptValue());
                }
            }
        }
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    // ---- used by the stand-in's other classes ----

    /** Bytes of the text and custom content, as the service counts a message's size. */
    int bodySize() {
        int n = 0;
        for (TIMElem e : elems) {
            if (e instanceof TIMTextElem) {
                String t = ((TIMTextElem) e).getText();
                n += t == null ? 0 : t.getBytes(StandardCharsets.UTF_8).length;
            } else if (e instanceof TIMCustomElem) {
                TIMCustomElem c = (TIMCustomElem) e;
                n += (c.getData() == null ? 0 : c.getData().length) + (c.getDesc() == null ? 0 : c.getDesc().getBytes(StandardCharsets.UTF_8).length);
            }
        }
        return n;
    }

    public void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    void stamp(TIMConversation conversation, String sender, boolean self, long seq, long rand) {
        this.conversation = conversation;
        this.sender = sender;
        this.self = self;
        this.seq = seq;
        this.rand = rand;
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.uniqueId = (timestamp << 32) | rand;
        this.status = TIMMessageStatus.SendSucc;
    }

    /** The receiver's copy: same ids and elements, in the receiver's conversation. */
    TIMMessage copyFor(TIMConversation conversation, boolean self) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.conversation = conversation;
        m.sender = sender;
        m.self = self;
        m.seq = seq;
        m.rand = rand;
        m.timestamp = timestamp;
        m.uniqueId = uniqueId;
        m.msgId = msgId;
        m.offlinePushSettings = offlinePushSettings;
        m.status = status;
        return m;
    }
}
