// Stand-in for the Tencent IM SDK (old TIM* API): what identifies a message within its conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageLocator {
    private String conversationId = "";
    private TIMConversationType conversationType = TIMConversationType.Invalid;
    private long seq;
    private long rand;
    private long timestamp;
    private boolean self;

    public TIMMessageLocator() {
    }

    TIMMessageLocator(TIMMessage msg) {
        conversationId = msg.getConversation().getPeer();
        conversationType = msg.getConversation().getType();
        seq = msg.getSeq();
        rand = msg.getRand();
        timestamp = msg.timestamp();
        self = msg.isSelf();
    }

    /** The peer of the conversation the message is in. */
    public String getConversationId() {
        return conversationId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    boolean matches(TIMMessage msg) {
        return msg.getSeq() == seq && msg.getRand() == rand && msg.timestamp() == timestamp && msg.isSelf() == self;
    }
}
