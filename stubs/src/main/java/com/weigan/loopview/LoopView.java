// Stand-in for LoopView (com.weigan.loopview): a vertical wheel picker.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items in rows, the middle row in dark text between two lines. Dragging or flinging
 * moves the rows; when they stop, the nearest item snaps to the middle and the listener is told
 * its index.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final List<KeyValue> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFling;
    private final int maxFling;
    private final float itemHeight;

    private OnItemSelectedListener listener;
    private VelocityTracker velocityTracker;
    private float lastY;
    /** Scroll offset in pixels: item i is in the middle when offset == i * itemHeight. */
    private int offset;
    private int selectedIndex;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        itemHeight = textPaint.getTextSize() * 2.4f;
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the items and shows the first one in the middle. */
    public final void setItems(List<KeyValue> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        scroller.forceFinished(true);
        offset = 0;
        selectedIndex = 0;
        invalidate();
    }

    /** Shows the item at index in the middle without telling the listener. */
    public final void setInitPosition(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        scroller.forceFinished(true);
        offset = (int) (index * itemHeight);
        selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean middle = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(middle ? 0xFF313131 : 0xFFAFAFAF);
            canvas.drawText(items.get(i).toString(), getWidth() / 2f, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFling) {
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    // Land the fling on a row.
                    int index = Math.round(scroller.getFinalY() / itemHeight);
                    scroller.setFinalY(Math.round(index * itemHeight));
                } else {
                    snap();
                }
                postInvalidateOnAnimation();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void snap() {
        int index = Math.round(offset / itemHeight);
        int target = Math.round(index * itemHeight);
        if (target == offset) {
            settle();
        } else {
            scroller.startScroll(0, offset, 0, target - offset, 200);
        }
    }

    private void settle() {
        selectedIndex = Math.max(0, Math.min(items.size() - 1, Math.round(offset / itemHeight)));
        if (listener != null) {
            listener.onItemSelected(selectedIndex);
        }
    }

    private int maxOffset() {
        return Math.round((items.size() - 1) * itemHeight);
    }

    /**
     * The offset stays between the first and last item, so this stub's wheel stops at both ends;
     * the LoopView library's wheel wraps from the last item back to the first unless setNotLoop is
     * called.
     */
    private int clamp(int value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }
}
