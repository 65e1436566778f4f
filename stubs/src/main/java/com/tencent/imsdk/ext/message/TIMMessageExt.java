// Stand-in for the Tencent IM SDK (old TIM* API): local operations on a stored message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Deletes the message from its conversation on this user's side; false if it was not stored. */
    public boolean remove() {
        return msg.getConversation() != null && msg.getConversation().removeMessage(msg);
    }
}
