/*
 * Text view that shows emoji tokens as images one line tall, by passing its text through the
 * shared emoji span conversion.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 能显示表情的文本控件：文字里的 [emoji_N] 换成名为 emoji_N 的表情图片（有这张图时）。
 */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiText(String text) {
        // The line height is read at call time, so a later change of text size leaves the images
        // already set at their old size.
        setText(EmojiSpans.toSpannable(getContext(), text, getLineHeight()));
    }
}
