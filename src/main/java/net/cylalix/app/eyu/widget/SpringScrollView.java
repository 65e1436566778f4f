/*
 * Scroll view that lets a drag go past the top or bottom by up to 80dp and springs back when
 * released.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚到顶部或底部后仍可拉动一段、松手回弹的 ScrollView。
 */
public class SpringScrollView extends ScrollView {

    /** 越界拉动的最大距离（像素） */
    private final int maxOverScroll;

    public SpringScrollView(Context context) {
        this(context, null);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverScroll = (int) (80 * context.getResources().getDisplayMetrics().density);
        // ALWAYS allows over-scroll even when the content is shorter than the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch drags get over-scroll room; flings get zero vertical over-scroll, so they
        // stop at the edge.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, isTouchEvent ? maxOverScroll : 0, isTouchEvent);
    }
}
