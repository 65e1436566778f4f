// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent): HMS Core is not on this device.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Connects to HMS Core and asks it for a push token. Without HMS Core both fail with
 * SERVICE_MISSING, on the main thread, and no token ever reaches PushReceiver.onToken.
 */
public final class HMSAgent {

    /** HMS Core is not installed (the value of HMS ConnectionResult.SERVICE_MISSING). */
    private static final int SERVICE_MISSING = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static void connect(Activity activity, final ConnectHandler callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnect(SERVICE_MISSING);
            }
        });
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            if (handler == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(SERVICE_MISSING);
                }
            });
        }
    }
}
