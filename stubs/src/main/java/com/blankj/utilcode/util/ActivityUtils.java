// Stand-in for blankj AndroidUtilCode 1.x (com.blankj:utilcode): ActivityUtils.startActivity.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts from the application context, so in a new task. */
    public static void startActivity(Intent intent) {
        Context context = Utils.getApp();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
