/*
 * Draws a faint ring and a solid ball that circles it. startCirMotion drives angle from 0 to 360
 * degrees every 1.5 s and repeats forever. The accelerate-decelerate curve makes each lap start
 * slow, speed up and ease out. Each update stores the angle and invalidates the view, so onDraw
 * places the ball. The animator is cancelled by stopAnimation and on detach from the window, so it
 * does not keep running for a view that is gone.
 */
package net.cylalix.app.eyu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 录音中的动画：一个小球沿圆周先加速后减速地转圈，直到 stopAnimation。
 */
public class AccelerateCircularView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public AccelerateCircularView(Context context) {
        this(context, null);
    }

    public AccelerateCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        // Same blue as the ball at low alpha, so the track shows as a pale ring.
        ringPaint.setColor(0x331E88E5);
        ballPaint.setColor(0xFF1E88E5);
    }

    public void startCirMotion() {
        // Cancels any running animator first, so repeated starts never leave two animators
        // updating angle.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ballRadius = Math.min(getWidth(), getHeight()) / 12f;
        // The ring radius leaves room for the ball so it stays inside the view. For example, a 120
        // px square gives ballRadius 10 and radius 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ballRadius;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Subtracting 90 degrees starts the ball at the top. Because y grows downward, increasing
        // angles move the ball clockwise.
        double rad = Math.toRadians(angle - 90);
        canvas.drawCircle((float) (cx + radius * Math.cos(rad)), (float) (cy + radius * Math.sin(rad)),
                ballRadius, ballPaint);
    }
}
