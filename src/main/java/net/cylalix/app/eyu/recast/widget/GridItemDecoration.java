/*
 * Gives grid items equal gaps between columns and between rows, with no margin on the outer edges.
 * It works out each item's offsets from its column.
 */
package net.cylalix.app.eyu.recast.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目之间留出相同的间距（像素），最外一圈不留。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridItemDecoration(Context context, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child being removed can report a negative position; it then gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        // Layout managers other than GridLayoutManager are treated as one column, which gives zero
        // left and right offsets.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each item gets spacing*(spanCount-1)/spanCount in total, so all columns stay the same
        // width. With 3 columns and spacing 30, columns 0, 1 and 2 get left 0, 10, 20 and right
        // 20, 10, 0, so neighbours sum to 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only rows after the first get a top gap, so the first row sits flush with the top.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
