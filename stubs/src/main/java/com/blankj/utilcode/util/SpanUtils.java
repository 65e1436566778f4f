// Stand-in for blankj AndroidUtilCode 1.x (com.blankj:utilcode): SpanUtils (append text, colour it).
package com.blankj.utilcode.util;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mStart;

    public SpanUtils() {
    }

    /** Starts a new segment; the style setters that follow apply to it. */
    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text == null ? "null" : text);
        return this;
    }

    /** Colours the segment appended last. */
    public SpanUtils setForegroundColor(@ColorInt int color) {
        mBuilder.setSpan(new ForegroundColorSpan(color), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }
}
