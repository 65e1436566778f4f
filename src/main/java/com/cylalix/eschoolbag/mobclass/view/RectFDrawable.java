/*
 * Fills its bounds with a rounded rectangle in one solid color, with the radius set through a
 * chainable setter.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 单色圆角矩形背景。
 */
public class RectFDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;

    public RectFDrawable(int color) {
        paint.setColor(color);
    }

    /**
     * 圆角半径（像素）。
     */
    public RectFDrawable setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are read on every draw, so the shape follows size changes without extra setup.
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of the constructor color rather than multiplying it.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
