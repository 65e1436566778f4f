/*
 * Posts short toasts to the main looper so any thread can call show, taking the application from
 * ActivityThread instead of a passed-in context.
 */
package com.ixnevel.corelib.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 评测组件的提示：用当前应用的 Context 弹出短提示，可在任意线程调用。
 */
public class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        final Application app = ActivityThread.currentApplication();
        // Without a current application, the message is dropped.
        if (app == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
