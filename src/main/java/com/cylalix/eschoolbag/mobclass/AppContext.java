/*
 * Static helpers for the mobile-class module: a fixed account-mode flag and string lookup through
 * the stored application.
 */
package com.cylalix.eschoolbag.mobclass;

import com.MobClass;

/**
 * 移动课堂模块所在的应用。
 */
public class AppContext {

    /**
     * 是否以点滴账号登录课堂：本应用的用户编号就是点滴号（diandino），扫到课堂码时用当前账号登录课堂（AuthMainActivity）。
     */
    public static boolean isDiandi() {
        // A constant, so every caller takes the same branch.
        return true;
    }

    /**
     * 模块资源里的文字。
     */
    public static String getString(int resId) {
        // Relies on MobClass.init or setAnalytics having stored the Application first; otherwise
        // getApplication returns null and this call throws.
        return MobClass.getApplication().getString(resId);
    }
}
