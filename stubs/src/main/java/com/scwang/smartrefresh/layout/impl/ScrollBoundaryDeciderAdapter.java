// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): ScrollBoundaryDeciderAdapter.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

/** The default test: refresh when the content can't scroll further up, load more when it can't scroll further down. */
public class ScrollBoundaryDeciderAdapter implements ScrollBoundaryDecider {

    @Override
    public boolean canRefresh(View content) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean canLoadMore(View content) {
        return !content.canScrollVertically(1);
    }
}
