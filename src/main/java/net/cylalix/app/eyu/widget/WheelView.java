/*
 * Scrollable picker that shows three fixed-height rows and treats the middle one as the selection.
 * setItems rebuilds a vertical column of text rows with one blank row above and below the items.
 * This padding means the scroll offset divided by the row height gives the item index directly.
 * While scrolling, onScrollChanged keeps selectedIndex and the row colors current. Lifting the
 * finger schedules a smooth scroll that snaps to that index. setSeletion sets the index at once
 * and defers the matching scroll until after layout.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：一次显示三行，中间一行为选中项；手指离开后对齐到最近的一项。
 */
public class WheelView extends ScrollView {

    /** 选中行上下各露出的行数 */
    private static final int OFFSET = 1;
    /**
     * Three rows: the selected row plus OFFSET padding rows on each side.
     */
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    /**
     * Row height in pixels, fixed at 40dp by the constructor. Every row, the view's height and
     * each index-to-offset conversion use it.
     */
    private int itemHeight;
    /**
     * Index into items, not into the child rows. Child row i shows item i - OFFSET.
     */
    private int selectedIndex = 0;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        // For example, on a density-2 screen this gives 80px rows, so the view is measured 240px
        // tall.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置选项并选中第一项。
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        // Leading blank rows push item 0 to child 1, which sits in the middle row when the scroll
        // offset is 0.
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createItem(""));
        }
        for (String s : items) {
            container.addView(createItem(s));
        }
        // Trailing blank rows let the last item scroll up into the middle row.
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createItem(""));
        }
        selectedIndex = 0;
        refreshItemColors();
        // Offset 0 puts item 0 in the middle row, which matches selectedIndex 0.
        scrollTo(0, 0);
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setSingleLine(true);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly three rows, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    /**
     * 选中第 position 项（越界时不变）。
     */
    public void setSeletion(final int position) {
        // Out-of-range positions are ignored, including every position when the list is empty.
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position;
        refreshItemColors();
        // ScrollView clamps scrollTo to its child's height, so the scroll is posted to run after
        // the rows have been laid out rather than immediately.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest row. For example, with 80px rows, t = 130 gives 1.625, which
        // rounds to 2.
        int index = Math.round((float) t / itemHeight);
        // Keeps the index inside the item range; with no items the result is 0.
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snaps after a 150 ms delay, using whatever selectedIndex onScrollChanged has set
            // from the offsets reported by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, selectedIndex * itemHeight);
                }
            }, 150);
        }
        return handled;
    }

    private void refreshItemColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tv = (TextView) container.getChildAt(i);
            // Child i holds item i - OFFSET, so only the selected item's row turns blue. The blank
            // rows map to -1 and items.size(), so they never match.
            tv.setTextColor(i - OFFSET == selectedIndex ? 0xFF1E88E5 : 0xFFBBBBBB);
        }
    }
}
