/*
 * Keeps its text on one line and shrinks the font until the text fits the width inside the
 * padding. The starting size is the text size at construction. Each text change or width change
 * re-measures from that size with a copy of the view's paint, stepping down 1 px at a time until
 * the text fits or half the starting size is reached.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 单行文字放不下时自动缩小字号（最小为原字号的一半），保证整行显示。
 */
public class AutoScaleTextView extends AppCompatTextView {

    private final float maxTextSize;
    private final Paint testPaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    private void refitText(String text, int viewWidth) {
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing is measured. onSizeChanged refits once a real
        // width arrives.
        if (available <= 0) {
            return;
        }
        float size = maxTextSize;
        float min = maxTextSize / 2;
        // Measuring with a copy leaves the view's own paint unchanged until the final size is set.
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // Example: a 30 px start gives min 15, and the loop tries 29, 28 and so on until the text
        // fits or size reaches 15. With a 15 px start the half is 7.5, so the loop can stop at 7.
        while (size > min && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes to height alone do not affect the fit, so they are skipped.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
