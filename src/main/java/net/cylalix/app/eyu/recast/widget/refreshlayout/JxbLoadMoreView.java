/*
 * Tells the adapter library's load-more footer which layout to inflate and which view ids in it
 * show the loading, failed and ended states. The library switches between those views itself.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import net.cylalix.app.eyu.R;

/**
 * 资源列表底部的“加载更多”：加载中、加载失败（点击重试）、没有更多三种状态。
 */
public class JxbLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.widget_jxb_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
