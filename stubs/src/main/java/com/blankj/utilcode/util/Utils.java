// Stand-in for blankj AndroidUtilCode 1.x (com.blankj:utilcode): the application context the helpers use.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

final class Utils {

    private Utils() {
    }

    /** The running application (the library got it from Utils.init; the app never calls init). */
    static Application getApp() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new NullPointerException("no application is running");
        }
        return app;
    }
}
