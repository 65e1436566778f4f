/*
 * Draws a two-slice pie with a hole in the middle as a chart view's background. initPieChart
 * builds a PieDrawable from the done and not-done counts and also sets a spoken description. The
 * drawable fits the largest centred square into its bounds. It draws the grey not-done slice
 * first, then the done slice from twelve o'clock, then a white inner circle with the percent and
 * the label under it.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.PieChart;

/**
 * 讨论统计的饼图：两块扇形，分别为完成人数（如“已发言”）与未完成人数，中间显示完成比例
 */
public class PieChartUtils {

    private static final int COLOR_DONE = Color.parseColor("#FF4A90E2");
    private static final int COLOR_NOT_DONE = Color.parseColor("#FFE0E0E0");

    private PieChartUtils() {
    }

    public static void initPieChart(PieChart pieChart, int doNum, int notNum, String label) {
        pieChart.setBackground(new PieDrawable(doNum, notNum, label));
        // For label "已发言" with 3 and 5 this gives "已发言3人，未发言5人"; replace removes every "已" in the
        // label.
        pieChart.setContentDescription(label + doNum + "人，未" + label.replace("已", "") + notNum + "人");
    }

    private static class PieDrawable extends Drawable {
        private final int doNum;
        private final int notNum;
        private final String label;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PieDrawable(int doNum, int notNum, String label) {
            // Negative counts are clamped to zero, so both sweeps stay between 0 and 360 degrees.
            this.doNum = Math.max(doNum, 0);
            this.notNum = Math.max(notNum, 0);
            this.label = label;
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float size = Math.min(bounds.width(), bounds.height());
            float left = bounds.left + (bounds.width() - size) / 2;
            float top = bounds.top + (bounds.height() - size) / 2;
            RectF oval = new RectF(left, top, left + size, top + size);
            int total = doNum + notNum;
            // Example: 3 done of 8 gives a 135 degree sweep. With 0 people the done sweep is 0,
            // and the grey slice fills the whole circle.
            float doneSweep = total == 0 ? 0 : 360f * doNum / total;
            paint.setColor(COLOR_NOT_DONE);
            // -90 degrees is twelve o'clock, and positive sweeps run clockwise, so the grey slice
            // starts where the done slice ends.
            canvas.drawArc(oval, -90 + doneSweep, 360 - doneSweep, true, paint);
            paint.setColor(COLOR_DONE);
            canvas.drawArc(oval, -90, doneSweep, true, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(oval.centerX(), oval.centerY(), size * 0.3f, paint);
            textPaint.setTextSize(size * 0.12f);
            // 3 of 8 is 37.5, which Math.round turns into 38%.
            String percent = total == 0 ? "0%" : Math.round(100f * doNum / total) + "%";
            canvas.drawText(percent, oval.centerX(), oval.centerY(), textPaint);
            canvas.drawText(label, oval.centerX(), oval.centerY() + size * 0.14f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
