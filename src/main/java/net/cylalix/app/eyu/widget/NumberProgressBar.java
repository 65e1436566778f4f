/*
 * Horizontal bar for download progress: a blue line up to the current position, the percent text
 * right after it, then a grey line for the rest. progress is kept within 0 to max, and max is only
 * ever set to a positive value, so the percent in onDraw never divides by zero.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条，已完成部分右侧显示百分比数字（下载更新包用）。
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(0xFF1E88E5);
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(0xFFCCCCCC);
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF1E88E5);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, and the previous value is kept.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 1.6 times the text size plus vertical padding; for example, 12sp at a
        // scale of 2 gives 24px text and 38px before padding.
        int height = (int) (textPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The long multiply keeps progress*100 from overflowing int; for example, 3 out of 7
        // prints 42%.
        String text = (int) (progress * 100L / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The line length leaves out the text width and 8px of gaps, so the text still fits on the
        // right at 100%.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8;
        float reached = width * progress / max;
        float centerY = getHeight() / 2f;
        canvas.drawLine(left, centerY, left + reached, centerY, reachedPaint);
        float textX = left + reached + 4;
        canvas.drawText(text, textX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textX + textWidth + 4;
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
        }
    }
}
