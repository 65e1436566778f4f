/*
 * Keeps the application context passed through init, so the stored context lives for the whole
 * process and is not tied to one activity.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

/**
 * 界面主题：启动时记下应用 Context，供取主题资源使用。
 */
public class ThemeManager {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
