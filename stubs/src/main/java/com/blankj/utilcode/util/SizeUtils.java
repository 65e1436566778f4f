// Stand-in for blankj AndroidUtilCode 1.x (com.blankj:utilcode): SizeUtils.
package com.blankj.utilcode.util;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp to px with the display density, rounded. */
    public static int dp2px(float dpValue) {
        final float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
