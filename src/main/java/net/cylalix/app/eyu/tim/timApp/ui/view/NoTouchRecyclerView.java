/*
 * Only onTouchEvent is overridden. A touch that lands on no child returns false, so the event goes
 * back to the parent views; a touch on a child runs RecyclerView's normal handling, scrolling
 * included.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不自己处理空白处触摸的 RecyclerView：点在条目之外时事件交给外层（讨论消息行的点击和长按），点在
 * 条目上时照常交给条目。
 */
public class NoTouchRecyclerView extends RecyclerView {

    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false for ACTION_DOWN over empty space means this view gets no further events
        // of that gesture, so the parent handles the click or long press.
        if (findChildViewUnder(e.getX(), e.getY()) == null) {
            return false;
        }
        return super.onTouchEvent(e);
    }
}
