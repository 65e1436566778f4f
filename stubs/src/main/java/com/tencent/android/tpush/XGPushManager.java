// Stand-in for Tencent XG push (com.tencent.android.tpush): no XG service or cloud here.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

/**
 * The SDK hands tag operations to its push service, which syncs them with the XG cloud and
 * reports the result later. With no such service on this device the operations go nowhere.
 */
public class XGPushManager {

    private static final String TAG = "XGPushManager";

    /** The registration could not reach the XG service. */
    private static final int ERROR_SERVICE_UNAVAILABLE = -1;

    /** Registration fails: there is no XG service to hand out a device token. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, ERROR_SERVICE_UNAVAILABLE, "XG push service not available");
            }
        });
    }

    public static void addTags(Context context, String operateName, Set<String> tags) {
        Log.w(TAG, "XG push service not available: addTags(" + operateName + ", " + tags + ") not sent");
    }

    public static void cleanTags(Context context, String operateName) {
        Log.w(TAG, "XG push service not available: cleanTags(" + operateName + ") not sent");
    }
}
