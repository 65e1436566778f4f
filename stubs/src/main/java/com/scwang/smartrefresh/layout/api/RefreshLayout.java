// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): RefreshLayout.
package com.scwang.smartrefresh.layout.api;

/** What listeners get back: the layout whose refresh or load-more they end. */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
