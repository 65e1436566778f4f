// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): SmartRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view (and an optional ClassicsFooter below it). Pulling the content
 * down at its top edge refreshes, pulling it up at its bottom edge loads more; the listener runs
 * once the pull passes the trigger distance and is released, and finishRefresh/finishLoadMore
 * slide the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private final int touchSlop;
    private final int triggerDistance;

    private View content;
    private ClassicsFooter footer;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider boundaryDecider = new ScrollBoundaryDeciderAdapter();

    private int state = STATE_NONE;
    private float downY;
    private float lastY;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- settings

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** When on, reaching the bottom edge and pulling on loads more at once, without a full pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        boundaryDecider = decider;
        return this;
    }

    // ---------------------------------------------------------------- finishing

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING || state == STATE_PULL_DOWN) {
            state = STATE_NONE;
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == STATE_LOADING || state == STATE_PULL_UP) {
            state = STATE_NONE;
            if (footer != null) {
                footer.setText(ClassicsFooter.REFRESH_FOOTER_FINISH);
            }
            animateOffsetTo(0);
        }
        return this;
    }

    // ---------------------------------------------------------------- layout

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any child other than a ClassicsFooter is used as content only if it comes first; later
        // ones are neither measured nor laid out. The real layout throws when given more than
        // three children (header, content and footer), and it adds a default header when none is
        // given, while here nothing ever appears above the content.
        if (child instanceof ClassicsFooter) {
            footer = (ClassicsFooter) child;
        } else if (content == null) {
            content = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && content != null) {
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && content != null) {
            width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + content.getMeasuredWidth(), top + lp.topMargin + content.getMeasuredHeight());
        }
        if (footer != null) {
            // Below the bottom edge, brought in by the pull.
            int footerTop = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state == STATE_REFRESHING || state == STATE_LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                state = STATE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev);
            default:
                return false;
        }
    }

    /** Starts a pull once the finger has moved past the touch slop at an edge that allows it. */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // A pull-down starts only when a refresh listener is set. Without one, the real layout
        // still runs its refresh and closes it by itself after a few seconds.
        if (dy > touchSlop && enableRefresh && refreshListener != null && boundaryDecider.canRefresh(content)) {
            state = STATE_PULL_DOWN;
            lastY = ev.getY();
            return true;
        }
        if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && boundaryDecider.canLoadMore(content)) {
            // Here auto load-more starts only when the finger moves up past the touch slop at the
            // bottom edge. The real layout also starts it when a fling or scroll brings the
            // content to its bottom.
            if (enableAutoLoadMore) {
                startLoadMore();
                return false;
            }
            state = STATE_PULL_UP;
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || state == STATE_REFRESHING || state == STATE_LOADING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here.
                downY = lastY = ev.getY();
                state = STATE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_NONE) {
                    startPull(ev);
                    return true;
                }
                // Half the finger's way, so the pull feels damped.
                float next = offset + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state == STATE_PULL_DOWN) {
                    next = Math.max(0, next);
                } else {
                    next = Math.min(0, next);
                    if (footer != null) {
                        footer.setText(-next >= triggerDistance
                                ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLING);
                    }
                }
                setOffset(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULL_DOWN && offset >= triggerDistance) {
                    state = STATE_REFRESHING;
                    animateOffsetTo(triggerDistance);
                    refreshListener.onRefresh(this);
                } else if (state == STATE_PULL_UP && -offset >= triggerDistance) {
                    startLoadMore();
                } else {
                    state = STATE_NONE;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        if (footer != null) {
            footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
            animateOffsetTo(-Math.max(footer.getMeasuredHeight(), 1));
        }
        loadMoreListener.onLoadMore(this);
    }

    private void setOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (footer != null) {
            footer.setTranslationY(value);
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
