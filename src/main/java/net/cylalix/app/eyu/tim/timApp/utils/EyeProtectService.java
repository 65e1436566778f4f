/*
 * A started service that keeps a full-screen, tinted view in an overlay window for as long as it
 * lives: onCreate adds the view and onDestroy removes it. The view lets key and touch input
 * through to the screens below. If adding the view fails, the service clears its reference and
 * stops itself, so onDestroy has nothing to remove.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * 护眼模式：运行期间在所有界面上覆盖一层半透明的暖色滤镜，停止服务时移除。
 * 需要悬浮窗权限（SettingsActivity 开启前检查）。
 */
public class EyeProtectService extends Service {

    /** 滤镜颜色：约 20% 不透明度的琥珀色 */
    private static final int FILTER_COLOR = Color.argb(0x33, 0xFF, 0xA0, 0x00);

    private WindowManager mWindowManager;
    private View mFilterView;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mFilterView = new View(this);
        mFilterView.setBackgroundColor(FILTER_COLOR);
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; earlier releases
        // take TYPE_SYSTEM_OVERLAY.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // NOT_FOCUSABLE and NOT_TOUCHABLE pass keys and touches to the windows below, and
        // TRANSLUCENT keeps the alpha of the filter color.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            mWindowManager.addView(mFilterView, params);
        } catch (Exception e) {
            // 没有悬浮窗权限时无法显示滤镜
            e.printStackTrace();
            // A null view marks that nothing is attached, so onDestroy skips removeView.
            mFilterView = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (mFilterView != null) {
            try {
                mWindowManager.removeView(mFilterView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFilterView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
