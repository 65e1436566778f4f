/*
 * LinearLayoutManager with auto-measure turned on, so a RecyclerView set to wrap_content takes its
 * height from its laid-out items.
 */
package net.cylalix.app.eyu.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容变化的线性布局管理器（RecyclerView 设为 wrap_content 时按全部条目量高）。
 */
public class WrappingLayoutManager extends LinearLayoutManager {

    public WrappingLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
