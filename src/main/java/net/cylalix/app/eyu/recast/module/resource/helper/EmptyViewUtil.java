/*
 * Builds the blank views shown in place of a list: a loading view, an empty-list view whose tip
 * text the caller passes in, and a no-backlog view that reuses the empty-list layout with a fixed
 * string.
 */
package net.cylalix.app.eyu.recast.module.resource.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 列表的空白页：加载中、没有数据（带提示文字）、没有待办。
 */
public class EmptyViewUtil {

    /**
     * 正在加载
     */
    public static View createDataLoadView(Context context) {
        // Inflated with a null parent, so the view has no layout params until the caller attaches
        // it to a container.
        return LayoutInflater.from(context).inflate(R.layout.res_empty_view_loading, null);
    }

    /**
     * 列表为空，显示 tip
     */
    public static View createListEmptyView(Context context, String tip) {
        View view = LayoutInflater.from(context).inflate(R.layout.res_empty_view_list, null);
        // The empty-list layout must contain tv_empty_tip, or this lookup returns null and setText
        // fails.
        TextView tipTv = (TextView) view.findViewById(R.id.tv_empty_tip);
        tipTv.setText(tip);
        return view;
    }

    /**
     * 没有待办
     */
    public static View createBacklogEmptyView(Context context) {
        return createListEmptyView(context, context.getString(R.string.res_backlog_empty));
    }
}
