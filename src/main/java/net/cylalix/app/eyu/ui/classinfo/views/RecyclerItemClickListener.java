/*
 * Turns raw touches on a RecyclerView into item taps, blank-area taps and item long presses. A
 * GestureDetector sees each intercepted event while a listener is set. A tap-up makes the detector
 * return true, and onInterceptTouchEvent then maps the touch point to an adapter position. Long
 * presses arrive through the detector's own callback, which uses the RecyclerView stored by the
 * latest intercept.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的单击：点在某一项上回调 onItemClick，点在空白处回调 onNOPositionClick；长按某一项回调 onLongClick
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onNOPositionClick();

        void onLongClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;
    /**
     * Set on each intercepted event. It is null until the first touch, and while null, long
     * presses are ignored.
     */
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes gestureDetector.onTouchEvent report a finished
                // tap back to onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null || RecyclerItemClickListener.this.listener == null) {
                    return;
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // Skips a child that has no adapter position, such as one being removed.
                    if (position != RecyclerView.NO_POSITION) {
                        RecyclerItemClickListener.this.listener.onLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        // The short-circuit means events reach the detector only while a listener is set.
        if (listener != null && gestureDetector.onTouchEvent(e)) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(child, position);
                    // Returning true intercepts the gesture, so the item's own child views get a
                    // cancel instead of the tap's up event.
                    return true;
                }
            }
            // Reached when no child is under the touch point or the child has no adapter position.
            listener.onNOPositionClick();
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
