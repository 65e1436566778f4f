/*
 * Debounces taps with a single static timestamp shared by every caller.
 */
package com.cylalix.eschoolbag.mobclass.util;

/**
 * 防止连续点击。
 */
public class ButtonClickutil {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 距上一次点击不到 500 毫秒时返回 true。
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < INTERVAL) {
            return true;
        }
        // Updated only on accepted taps, so a blocked tap does not extend the 500 ms window.
        lastClickTime = time;
        return false;
    }
}
