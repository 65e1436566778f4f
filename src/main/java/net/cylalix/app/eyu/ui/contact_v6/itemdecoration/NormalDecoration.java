/*
 * Draws group title bands for a RecyclerView. getItemOffsets reserves one band of space above the
 * first item of each group. onDrawOver paints the bands over the items, keeping the current
 * group's band pinned at the top and pushing it up when the next group arrives. Subclasses define
 * the grouping through getHeaderName, which both passes call with adapter positions.
 */
package net.cylalix.app.eyu.ui.contact_v6.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 按分组（如首字母）在列表中画分组标题：每组第一项上方留出标题高度，并把当前组标题悬停在顶部。
 * 前 headerCount 项（列表头）不参与分组；getHeaderName 返回 null 的项也不画标题
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    private int headerCount;
    private int headerHeight;
    private int textPaddingLeft;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint();

    public NormalDecoration(Context context, int headerCount) {
        this.headerCount = headerCount;
        // Band height is 28dp and text size 14sp, converted to pixels once; at a density of 3 the
        // band is 84 px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.GRAY);
        bgPaint.setColor(0xfff5f5f5);
    }

    /**
     * 第 pos 项所属分组的标题，没有时返回 null
     */
    public abstract String getHeaderName(int pos);

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextPaddingLeft(int paddingLeft) {
        this.textPaddingLeft = paddingLeft;
    }

    /**
     * A position opens a group when it is past the list header, has a title, and is either the
     * first grouped item or differs from the item above. Example: headerCount 1 and titles null,
     * A, A, B give true for positions 1 and 3 only.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos < headerCount) {
            return false;
        }
        String name = getHeaderName(pos);
        if (name == null) {
            return false;
        }
        return pos == headerCount || !name.equals(getHeaderName(pos - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && isFirstInGroup(pos)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline that centres the text vertically in the band, since fm.top is negative and
        // fm.bottom positive.
        float textOffset = (headerHeight - fm.bottom - fm.top) / 2;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || pos < headerCount) {
                continue;
            }
            String name = getHeaderName(pos);
            if (name == null) {
                continue;
            }
            int top = child.getTop() - headerHeight;
            // The topmost child, or the first grouped item, draws its band even when it is not
            // first in its group, clamped to the top padding. If the next item has a different
            // title and this child's bottom minus one band lies higher, the band follows the
            // child's bottom upward. Example: padding 0, band 84 and bottom 50 give top -34, so
            // the band is partly pushed off.
            if (i == 0 || pos == headerCount) {
                // 当前组标题悬停在顶部，被下一组标题推上去
                top = Math.max(parent.getPaddingTop(), top);
                String next = pos + 1 < state.getItemCount() ? getHeaderName(pos + 1) : null;
                if (next != null && !next.equals(name) && child.getBottom() - headerHeight < top) {
                    top = child.getBottom() - headerHeight;
                }
            } else if (!isFirstInGroup(pos)) {
                continue;
            }
            c.drawRect(left, top, right, top + headerHeight, bgPaint);
            c.drawText(name, left + textPaddingLeft, top + textOffset, textPaint);
        }
    }
}
