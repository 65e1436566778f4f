// Stand-in for the Tencent IM SDK (old TIM* API): forced offline and expired signature.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
