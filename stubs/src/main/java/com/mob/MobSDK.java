// Stand-in for MobSDK (com.mob): MobSDK.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {

    /** The application context (the SDK picks it up at start-up). */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
