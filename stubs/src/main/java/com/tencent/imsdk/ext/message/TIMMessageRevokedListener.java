// Stand-in for the Tencent IM SDK (old TIM* API): told when a received message is revoked by its sender.
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
