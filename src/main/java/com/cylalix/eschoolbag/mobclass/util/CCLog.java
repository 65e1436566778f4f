/*
 * Wraps android.util.Log; e uses the fixed tag, while d takes the caller's tag.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.util.Log;

/**
 * 移动课堂模块的日志，统一使用同一个 TAG。
 */
public class CCLog {

    private static final String TAG = "MobClass";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
