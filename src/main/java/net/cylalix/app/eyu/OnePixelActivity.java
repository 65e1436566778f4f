/*
 * Shows a window shrunk to 1×1 pixel at the top-left corner and keeps a static weak reference to
 * itself, so OnePixelReceiver can finish it through finishSelf without holding the activity alive.
 */
package net.cylalix.app.eyu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * OnePixelReceiver 在锁屏时打开的 1 像素界面，解锁时关闭。
 */
public class OnePixelActivity extends Activity {

    /**
     * Weak, so a static field does not keep a destroyed activity from being collected.
     */
    private static WeakReference<OnePixelActivity> sInstance;

    static void finishSelf() {
        OnePixelActivity activity = sInstance != null ? sInstance.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        sInstance = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points at this instance, so a newer instance that was
        // already recorded is not forgotten.
        if (sInstance != null && sInstance.get() == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
