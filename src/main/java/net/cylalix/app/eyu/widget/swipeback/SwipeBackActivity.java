/*
 * Activity that sees every touch before its views do and calls onBackPressed for a mostly
 * horizontal rightward swipe that starts near the left edge. The ACTION_DOWN position and whether
 * it was inside the edge strip are kept in fields until the matching ACTION_UP decides.
 */
package net.cylalix.app.eyu.widget.swipeback;

import android.view.MotionEvent;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 可从屏幕左边缘向右滑动返回的界面：手指从左边缘 24dp 内按下，向右滑过屏幕宽度的三分之一后抬起即结束界面。
 */
public class SwipeBackActivity extends BaseActivity {

    private float downX;
    private float downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The 24dp edge strip in pixels; for example, 72px at density 3.
                fromEdge = downX < 24 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (fromEdge) {
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    int width = getWindow().getDecorView().getWidth();
                    // The swipe must pass a third of the decor width and be more than twice its
                    // vertical travel. For example, at width 1080, dx must exceed 360, and with dy
                    // = 200 it must exceed 400.
                    if (dx > width / 3f && dx > dy * 2) {
                        fromEdge = false;
                        onBackPressed();
                        // The finishing ACTION_UP is consumed and not passed on to the views.
                        return true;
                    }
                }
                // Any other ACTION_UP clears the flag, so a later gesture starts fresh.
                fromEdge = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
