/*
 * Interpolates a float from start to end along a curve that passes beyond the end value and then
 * settles back on it.
 */
package net.cylalix.app.eyu.recast.animator;

import android.animation.TypeEvaluator;

/**
 * 带回弹的数值估值器（缓出弹性曲线）：先冲过终点再回落。duration 为曲线时长（毫秒），
 * 与所属动画的时长一起决定回弹的快慢。
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // calculate divides t by d, which gives back fraction, so the curve has the same shape for
        // any non-zero duration set here.
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        return calculate(t, b, c, d);
    }

    /**
     * Back ease-out：t 当前时间，b 起始值，c 变化量，d 总时长。
     */
    private Float calculate(float t, float b, float c, float d) {
        float s = 1.70158f;
        // t is reassigned to t/d - 1 inside the expression, and every later t reads the new value.
        // At fraction 0.5 that is -0.5, and 0.25 * (2.70158 * -0.5 + 1.70158) + 1 ≈ 1.088, so the
        // value is about 8.8% of the change past the end. Fraction 0 gives exactly the start and
        // fraction 1 gives exactly the end.
        return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
    }
}
