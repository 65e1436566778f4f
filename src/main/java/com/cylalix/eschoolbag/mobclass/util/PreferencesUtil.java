/*
 * Reads and writes boolean and string values in one private SharedPreferences file, opening it by
 * name on every call.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地开关和文本的简单存取，统一保存在同一个 SharedPreferences 文件中。
 */
public class PreferencesUtil {

    /**
     * All keys share this file, so keys must be unique across callers.
     */
    private static final String PREFS_NAME = "mobclass_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回 ""。
     */
    public static String getStringData(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setStringData(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
