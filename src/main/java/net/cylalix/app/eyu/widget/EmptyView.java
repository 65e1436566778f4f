/*
 * Placeholder for an empty or loading list that switches between a spinner and a tip text.
 * startAnimation shows only the spinner, and stopAnimation shows only the tip. Only the tip is
 * clickable, so a reload through the listener can be started only while the tip is showing.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表为空或加载中时显示的占位：加载时转圈，否则显示提示文字；点提示文字触发重新加载。
 */
public class EmptyView extends LinearLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final ProgressBar progress;
    private final TextView tip;
    private OnLoadListener onLoadListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        // It starts with the spinner hidden and the tip visible, which is the same state
        // stopAnimation leaves.
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tip = new TextView(context);
        tip.setTextColor(0xFF999999);
        tip.setTextSize(15);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, 24, 0, 24);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener sits on the tip rather than the whole view, so taps on the empty area
        // around it do nothing.
        tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }
        });
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /** 显示加载中 */
    public void startAnimation() {
        progress.setVisibility(VISIBLE);
        tip.setVisibility(GONE);
    }

    /** 结束加载，显示提示文字 */
    public void stopAnimation() {
        progress.setVisibility(GONE);
        tip.setVisibility(VISIBLE);
    }
}
