/*
 * Reads the version name of the running package from PackageManager.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统与应用信息。
 */
public class SystemUtils {

    /**
     * 当前应用的版本名；取不到时返回 ""。
     */
    public static String getVersionName(Context context) {
        try {
            // versionName can itself be null if the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
