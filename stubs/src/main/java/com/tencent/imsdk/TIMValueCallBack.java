// Stand-in for the Tencent IM SDK (old TIM* API): result of an operation with a value, called on the main thread.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
