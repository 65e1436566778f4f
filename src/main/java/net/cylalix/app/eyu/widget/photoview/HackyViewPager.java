/*
 * ViewPager that catches IllegalArgumentException from its own touch handling and returns false
 * instead. When the count given to setPagerCount is at most one, it never intercepts, so child
 * views get every gesture. currentIndex is written by its setter and not read in this class.
 */
package net.cylalix.app.eyu.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片用的 ViewPager：吞掉多指缩放时 ViewPager 偶发的 IllegalArgumentException。
 * 另外记着当前页序号和总页数；只有一页时不拦截触摸，全部交给图片本身。
 */
public class HackyViewPager extends ViewPager {

    private int currentIndex;
    private int pagerCount;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // pagerCount starts at 0, so until setPagerCount is called with 2 or more the pager never
        // intercepts swipes.
        if (pagerCount <= 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
