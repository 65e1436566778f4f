// Stand-in for the Tencent IM SDK (old TIM* API): told when a C2C peer has read the messages.
package com.tencent.imsdk.ext.message;

import java.util.List;

public interface TIMMessageReceiptListener {
    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
