/*
 * RecyclerView that stores a pixel offset and hands it, with a header row count, to an
 * IndexBarView. With these values the bar's jumps into this list skip the headers and stop that
 * many pixels below the top. The offset is copied when setIndexbarView runs, so setOffset has to
 * come first.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 配合字母索引条的 RecyclerView：索引条跳转时计入列表头部行数和顶部留白。
 */
public class IndexBarRecyclerView extends RecyclerView {

    private int offset;

    public IndexBarRecyclerView(Context context) {
        super(context);
    }

    public IndexBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 跳到分组时分组行离顶部的距离（像素）。
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * headerCount 为列表数据前的头部行数。
     */
    public void setIndexbarView(IndexBarView indexBarView, int headerCount) {
        indexBarView.setRecyclerOffset(headerCount, offset);
    }
}
