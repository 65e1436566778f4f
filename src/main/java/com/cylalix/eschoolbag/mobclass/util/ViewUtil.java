/*
 * Each size is multiplied by screen width over 750; font then converts that result to sp.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按 750 像素宽的设计稿换算控件大小。
 */
public class ViewUtil {

    private static final float DESIGN_WIDTH = 750f;
    private static final int TITLE_HEIGHT = 88;

    /**
     * 设计稿上的宽度 px 换成当前屏幕的像素。
     */
    public static int x(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a 1080-pixel-wide screen, x(88) = round(88 * 1080 / 750) = round(126.72) = 127.
        return Math.round(px * dm.widthPixels / DESIGN_WIDTH);
    }

    /**
     * 标题栏高度（像素）。
     */
    public static int titleHeight(Context context) {
        return x(context, TITLE_HEIGHT);
    }

    /**
     * 设计稿上的字号 px 换成 setTextSize 用的 sp。
     */
    public static float font(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With px 30 on that screen, x gives 43, and a scaledDensity of 3 yields about 14.33 sp.
        return x(context, px) / dm.scaledDensity;
    }
}
