/*
 * Upload progress overlay: a translucent black mask covers the part of the view still to go, and
 * the percent is drawn in white at the center.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在图片上的上传进度：未完成的部分用半透明黑色遮住，中间显示百分比。
 */
public class FillProgressBar extends View {

    private final Paint maskPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public FillProgressBar(Context context) {
        this(context, null);
    }

    public FillProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x88000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 进度 0 到 100。
     */
    public void setProgress(int progress) {
        // The value is clamped to 0–100 before the redraw, so 150 shows as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask shrinks from the bottom up; at 30 on a 200px-tall view, it covers from 0 down
        // to 200*70/100 = 140.
        float maskBottom = getHeight() * (100 - progress) / 100f;
        canvas.drawRect(0, 0, getWidth(), maskBottom, maskPaint);
        // Subtracting half of descent plus ascent shifts the baseline so that the middle of the
        // text sits on the view's center.
        canvas.drawText(progress + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
