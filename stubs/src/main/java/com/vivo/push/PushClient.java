// Stand-in for vivo push SDK (com.vivo.push): PushClient. This device has no vivo push service.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Turning push on asks the system's vivo push service to register the app. Without that service
 * the request fails with "not supported" and there is no regId.
 */
public class PushClient {

    /** The SDK's code for a system that doesn't support vivo push. */
    private static final int CODE_NOT_SUPPORT = 101;

    private static PushClient sPushClient;

    private final Handler main = new Handler(Looper.getMainLooper());

    private PushClient(Context context) {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sPushClient == null) {
            sPushClient = new PushClient(context.getApplicationContext());
        }
        return sPushClient;
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(CODE_NOT_SUPPORT);
            }
        });
    }

    /** null until registered, which never happens here. */
    public String getRegId() {
        return null;
    }
}
