// Stand-in for the Tencent IM SDK (old TIM* API): result of an operation, called on the main thread.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
