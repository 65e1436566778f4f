/*
 * Chat input built on the mention-aware edit text. It inserts emoji tokens at the cursor and
 * re-renders the whole text, so each token shows as its image, sized to the line height.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import net.cylalix.app.eyu.tim.timApp.ui.view.MentionEditText;

/**
 * 聊天输入框：支持 @ 提及（见 MentionEditText），表情以 [emoji_N] 记号输入并显示为图片。
 */
public class EmojiEditText extends MentionEditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在光标处插入一个表情记号（有选中文字时替换之）。
     */
    public void setEmoji(String emoji) {
        Editable editable = getText();
        // The selection can be -1 when there is no cursor; clamping it to 0 inserts at the start
        // instead of failing.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), emoji);
        setEmojiText(editable.toString());
        // setEmojiText moves the cursor to the end, so it is put back right after the token. For
        // example, a 9-character token inserted at 3 leaves the cursor at 12.
        setSelection(Math.min(start, end) + emoji.length());
    }

    /**
     * 设置全部文字，表情记号显示为图片，光标移到末尾。
     */
    public void setEmojiText(String text) {
        setText(EmojiSpans.toSpannable(getContext(), text, getLineHeight()));
        setSelection(getText().length());
    }
}
