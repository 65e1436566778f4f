/*
 * All the logic is in setText. It lifts the line limit, sets the text, and posts a check that runs
 * after layout, when getLineCount reflects the full text. Depending on the count and the expand
 * flag, it either re-applies the limit or leaves the text unlimited, and then tells the caller
 * which case it is.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 可折叠的文本：超过 maxLines 行时，折叠状态只显示前 maxLines 行并回调 onCollapse，
 * 展开状态显示全文并回调 onExpand；不超过时回调 onLoss
 */
public class ExpandTextView extends AppCompatTextView {

    public interface Callback {
        void onExpand();

        void onCollapse();

        void onLoss();
    }

    private static final int DEFAULT_MAX_LINES = 3;

    /**
     * This is the fold threshold. Five lines of text are cut to 3 when collapsed, while three
     * lines of text lead to onLoss.
     */
    private int maxLines = DEFAULT_MAX_LINES;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置文本与展开状态；行数在布局完成后判断
     */
    public void setText(final CharSequence text, final boolean expand, final Callback callback) {
        // The limit is lifted first so that the posted check counts the whole text. A limit left
        // over from a recycled view would cap the count and make a long text look as if it fits.
        setMaxLines(Integer.MAX_VALUE);
        setText(text);
        // The check is deferred until after the pending layout, because getLineCount returns 0
        // while the view has no layout. In the expand branch the lines stay unlimited.
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() <= maxLines) {
                    if (callback != null) {
                        callback.onLoss();
                    }
                } else if (expand) {
                    if (callback != null) {
                        callback.onExpand();
                    }
                } else {
                    setMaxLines(maxLines);
                    if (callback != null) {
                        callback.onCollapse();
                    }
                }
            }
        });
    }
}
