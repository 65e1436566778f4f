// Stand-in for the Tencent IM SDK (old TIM* API): the app's IM settings given to TIMManager.init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final long sdkAppId;

    public TIMSdkConfig(long sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
