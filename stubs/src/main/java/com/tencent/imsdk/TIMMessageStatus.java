// Stand-in for the Tencent IM SDK (old TIM* API): state of a message.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasRevoked
}
