/*
 * Draws a white left-pointing chevron centered in its bounds and scaled to the smaller side, and
 * makes the view clickable.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标题栏上的返回箭头。
 */
public class BackView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Lets the view receive presses even before a click listener is set.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // For a 90 x 90 view: size 30, stroke 7.5, and points (60,15), (30,45), (60,75).
        float size = Math.min(w, h) / 3;
        paint.setStrokeWidth(size / 4);
        // The path object is reused, so it is cleared before each draw.
        path.reset();
        path.moveTo(w / 2 + size / 2, h / 2 - size);
        path.lineTo(w / 2 - size / 2, h / 2);
        path.lineTo(w / 2 + size / 2, h / 2 + size);
        canvas.drawPath(path, paint);
    }
}
