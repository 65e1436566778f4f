/*
 * Converts dp values to pixels using the screen density.
 */
package edu.cylalix.net.article.tools;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class ABTextUtil {

    /**
     * dp 转像素，四舍五入。
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, so
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
