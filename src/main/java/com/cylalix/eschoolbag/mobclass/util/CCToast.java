/*
 * Shows short toasts through the application context from MobClass, keeping the last one in a
 * static field so it can be cancelled.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.widget.Toast;

import com.MobClass;

/**
 * 移动课堂模块的提示：同一时间只显示一条，新的提示替换旧的。
 */
public class CCToast {

    private static Toast sToast;

    public static void toastOnce(String msg) {
        // Before the application is set, messages are dropped.
        if (MobClass.getApplication() == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(MobClass.getApplication(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
