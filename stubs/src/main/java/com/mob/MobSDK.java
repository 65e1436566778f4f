// Stand-in for MobSDK (com.mob): MobSDK.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to init, else the application's (the SDK picks it up at start-up). */
    public static Context getContext() {
        return sContext != null ? sContext : ActivityThread.currentApplication();
    }
}
