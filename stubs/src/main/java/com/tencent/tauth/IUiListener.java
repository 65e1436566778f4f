// Stand-in for Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect): IUiListener.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
