/*
 * Every overload funnels into show, which picks the application context. It then either shows the
 * toast directly when already on the main thread or posts it there through a handler bound to the
 * main looper. The resource-id overloads resolve the string with the caller's context first, on
 * the calling thread.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;

/**
 * 弹出提示。可在任意线程调用：不在主线程时转到主线程显示。
 * 没有传 Context 的版本使用 EyuApplication.context。
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so posted toasts run on the UI thread no
     * matter which thread calls show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        show(EyuApplication.context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context is used so a queued toast does not hold on to an activity. The
        // passed context is kept only when it returns no application context.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once instead of waiting its turn in the message
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
