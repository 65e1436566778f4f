/*
 * Receives the layout that fired, so the handler can call its refreshComplete.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

/**
 * 下拉刷新的回调，参数为触发刷新的控件（刷新完成后调用其 refreshComplete）。
 */
public interface OnRefreshListener {
    void onRefresh(SwipeRefreshLayout refreshlayout);
}
