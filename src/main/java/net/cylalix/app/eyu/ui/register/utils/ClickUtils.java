/*
 * Wraps a view's click listener with a per-view time gate; it replaces any listener already set on
 * the view.
 */
package net.cylalix.app.eyu.ui.register.utils;

import android.view.View;

/**
 * 防止重复点击：同一个控件在间隔时间内的连续点击只响应第一次。
 */
public class ClickUtils {

    /** 两次有效点击的最短间隔(ms) */
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    public interface ClickCallBack {
        void doWhat();
    }

    public static void clickView(View view, final ClickCallBack callBack) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own time, so separate views do not block each other, and the
            // starting value of 0 lets the first click through.
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Example: clicks at t, t+400 and t+1100 run the callback only at t and t+1100,
                // because 400 is under the 1000 ms gap.
                if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    lastClickTime = now;
                    if (callBack != null) {
                        callBack.doWhat();
                    }
                }
            }
        });
    }
}
