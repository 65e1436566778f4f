/*
 * Placeholder view that stacks an optional image above a grey, centered message. A tap anywhere on
 * it calls the load listener, if one is set. The image stays hidden until setImage supplies a
 * resource, so a view given only text shows just the message.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空白页：一张图和一段文字；点击整块触发重新加载。
 */
public class CustomEmptyView extends LinearLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final ImageView image;
    private final TextView text;
    private OnLoadListener onLoadListener;

    public CustomEmptyView(Context context) {
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        // Hidden at first so an unset image takes no space; setImage makes it visible.
        image.setVisibility(GONE);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        text.setPadding(0, 24, 0, 24);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is on the whole view, so any tap on the placeholder asks for a reload; with
        // no listener set, the tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }
        });
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
        image.setVisibility(VISIBLE);
    }

    public void setText(String str) {
        text.setText(str);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }
}
