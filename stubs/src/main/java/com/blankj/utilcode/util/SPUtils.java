// Stand-in for blankj AndroidUtilCode 1.x (com.blankj:utilcode): SPUtils over SharedPreferences.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /** The preferences file "spUtils" of the running application. */
    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    /** The preferences file spName of the running application. */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** "" when the key is missing. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /** -1 when the key is missing. */
    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    /** false when the key is missing. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
