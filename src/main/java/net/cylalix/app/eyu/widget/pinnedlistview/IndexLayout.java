/*
 * FrameLayout that creates its own IndexBarView and pins it to the right edge, 24dp wide and full
 * height; callers reach it through getIndexBar to give it data. setPaddingTop takes dp and changes
 * only the top padding, which starts the bar lower because FrameLayout children sit inside the
 * padding.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 装着字母索引条的容器，索引条贴在右侧、宽 24dp。
 */
public class IndexLayout extends FrameLayout {

    private final IndexBarView indexBar;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexBar = new IndexBarView(context);
        LayoutParams params = new LayoutParams(dp2px(24), LayoutParams.MATCH_PARENT);
        params.gravity = android.view.Gravity.RIGHT;
        addView(indexBar, params);
    }

    public IndexBarView getIndexBar() {
        return indexBar;
    }

    /**
     * 索引条上方留出的距离（dp）。
     */
    public void setPaddingTop(int dp) {
        setPadding(getPaddingLeft(), dp2px(dp), getPaddingRight(), getPaddingBottom());
    }

    public int dp2px(float dp) {
        // For example, at density 3, 24dp gives 72px; fractional results are truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
