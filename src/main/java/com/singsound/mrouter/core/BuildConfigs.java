/*
 * Keeps one process-wide appId, filled by init from the application's manifest meta-data and read
 * back through getInstance().getAppId().
 */
package com.singsound.mrouter.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 先声（SingSound）评测模块的应用配置。评测用的 appId 取自清单 application 下名为
 * SINGSOUND_APP_ID 的 meta-data；没有配置时为 null。
 */
public class BuildConfigs {

    private static final BuildConfigs INSTANCE = new BuildConfigs();

    private String appId;

    public static BuildConfigs getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without any meta-data bundle, an earlier value is kept.
            if (info.metaData != null) {
                Object value = info.metaData.get("SINGSOUND_APP_ID");
                // Numeric meta-data comes back as an Integer or Float, so String.valueOf gives its
                // text instead of failing a cast.
                INSTANCE.appId = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            INSTANCE.appId = null;
        }
    }

    public String getAppId() {
        return appId;
    }
}
