/*
 * Gives a view's on-screen rectangle from its screen position and current size.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.graphics.RectF;
import android.view.View;

/**
 * 界面辅助方法。
 */
public class TCUtils {

    /**
     * 视图在屏幕上占的矩形（屏幕坐标）。
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Width and height are 0 before layout, which gives an empty rectangle at the view's
        // position.
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
