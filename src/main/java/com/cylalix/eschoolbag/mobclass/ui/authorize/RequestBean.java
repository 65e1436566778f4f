/*
 * Base holder for the fields that every authorization request shares. Results are reported through
 * the success, failure and network-error callbacks of OnAuthListener.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

/**
 * 发给教师机的授权请求的公共部分：课堂 guid、登录账号和结果监听。
 */
public class RequestBean {

    /**
     * TAG is the runtime subclass name, for example RequestPostLogin.
     */
    protected String TAG = getClass().getSimpleName();

    public String guid;
    protected String account;
    protected String password;
    protected String desPassword;
    protected String userPlatformCode;
    protected String loginPlatformCode;

    protected OnAuthListener onAuthListener;

    public interface OnAuthListener {
        void onSuccess(String result);

        void onFailure();

        void onNetError();
    }
}
