/*
 * Paints the scan overlay from CameraManager's framing rectangle on every draw. Four mask
 * rectangles cover everything outside the frame, eight bars form the corner brackets, and a thin
 * line steps down inside the frame. Each onDraw schedules a redraw of just the frame area 20 ms
 * later, so the line keeps moving for as long as the view is drawn.
 */
package com.tallalix.zbar.scanqr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tallalix.zbar.scanqr.camera.CameraManager;

/**
 * 盖在预览画面上的取景框：框外半透明遮罩，框的四角和一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF1E88E5;
    private static final int LINE_COLOR = 0xFF42A5F5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner bar length and thickness in pixels, scaled by screen density; at density 2 they are
     * 40 and 8.
     */
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * Top of the scan line; the starting value of -1 makes the first draw reset it to frame.top.
     */
    private int slideTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(MASK_COLOR);
        // Top, left, right and bottom strips; the side strips span only the frame's height, so no
        // two strips overlap.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        // Each corner is one horizontal bar and one vertical bar that share the corner point.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Moves the line down by cornerWidth on each draw and wraps it to the top once it reaches
        // the bottom. With top 100, bottom 500 and cornerWidth 8, it runs 100, 108, up to 492,
        // then back to 100.
        if (slideTop < frame.top || slideTop >= frame.bottom - cornerWidth) {
            slideTop = frame.top;
        } else {
            slideTop += cornerWidth;
        }
        paint.setColor(LINE_COLOR);
        // The line is inset by cornerWidth on both sides and is cornerWidth/2+1 pixels tall, which
        // is 5 when cornerWidth is 8.
        canvas.drawRect(frame.left + cornerWidth, slideTop, frame.right - cornerWidth, slideTop + cornerWidth / 2 + 1, paint);

        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新绘制取景框（开始扫码时调用）。
     */
    public void drawViewfinder() {
        // Redraws the whole view, which also restarts the chain of delayed frame-area redraws.
        invalidate();
    }
}
