// Stand-in for Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect): UserInfo, the logged-in user's QQ profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** The profile comes from QQ's open platform, which can't be reached here: the listener gets an error. */
public class UserInfo {

    /** The request could not reach QQ's server. */
    private static final int ERROR_NETWORK = -2;

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NETWORK, "QQ open platform not reachable", null));
            }
        });
    }
}
