/*
 * White overlay shown when a page fails to load, with a fixed message and a retry link. Tapping
 * retry first hides the overlay and then calls the refresh listener, so the reload runs with the
 * overlay already gone. show brings the overlay back.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页加载失败时盖在上面的提示，点“重新加载”回调刷新。
 */
public class NetErrorView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        // Being clickable, the overlay takes the taps itself, so nothing underneath reacts while
        // it is shown.
        setClickable(true);
        TextView tip = new TextView(context);
        tip.setText("网络不给力，页面加载失败");
        tip.setTextColor(0xFF666666);
        tip.setTextSize(15);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView retry = new TextView(context);
        retry.setText("重新加载");
        retry.setTextColor(0xFF1E88E5);
        retry.setTextSize(15);
        // The padding is in raw pixels and enlarges the tap area of the retry text.
        retry.setPadding(32, 24, 32, 24);
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay hides even when no listener is set, so in that case a tap only
                // dismisses it.
                hide();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
