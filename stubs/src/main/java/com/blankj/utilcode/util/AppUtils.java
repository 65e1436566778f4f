// Stand-in for blankj AndroidUtilCode 1.x (com.blankj:utilcode): AppUtils (foreground check, exit).
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public final class AppUtils {

    private AppUtils() {
    }

    /** True when this app's process is the one in the foreground. */
    public static boolean isAppForeground() {
        Application app = Utils.getApp();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos == null || infos.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return info.processName.equals(app.getPackageName());
            }
        }
        return false;
    }

    /** Closes every task of the app and ends the process. */
    public static void exitApp() {
        Application app = Utils.getApp();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        }
        System.exit(0);
    }
}
