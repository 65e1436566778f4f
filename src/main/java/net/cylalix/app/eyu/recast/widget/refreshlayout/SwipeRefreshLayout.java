/*
 * Extends the support SwipeRefreshLayout so that both a pull gesture and autoRefresh call one
 * listener, which receives this layout. The caller hides the spinner with refreshComplete once its
 * data arrives.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新容器。下拉或 autoRefresh() 时回调 OnRefreshListener，数据回来后调用 refreshComplete() 收起。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    /**
     * Null until set; both trigger paths check it, so a refresh with no listener only shows the
     * spinner.
     */
    private net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener onRefreshListener;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed blue spinner colour for every instance.
        setColorSchemeColors(0xFF1E88E5);
        // Bridges the support library's no-argument callback to this package's listener. Calling
        // the inherited setter with a support listener would replace this bridge.
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(SwipeRefreshLayout.this);
                }
            }
        });
    }

    /**
     * This overloads rather than overrides, because the parameter type is this package's listener.
     */
    public void setOnRefreshListener(net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 显示刷新圈并触发一次刷新。
     */
    public void autoRefresh() {
        // setRefreshing(true) does not fire the pull callback, so the listener is called directly
        // here.
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void refreshComplete() {
        setRefreshing(false);
    }
}
