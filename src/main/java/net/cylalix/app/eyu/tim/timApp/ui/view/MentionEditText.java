/*
 * Every constructor installs one TextWatcher that drives both behaviours. onTextChanged watches
 * single-character insertions for '@', and afterTextChanged recolours the whole text by removing
 * every ForegroundColorSpan and adding one per pattern match. getMentionList runs the same pattern
 * over the current text, so setPattern changes both the colouring and the extraction.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持 @ 提及的输入框：输入 “@” 时回调 OnMentionInputListener；
 * 与 pattern 匹配的片段（如 “@张三 ”）以 mentionTextColor 显示，getMentionList 取出这些片段
 */
public class MentionEditText extends AppCompatEditText {

    public interface OnMentionInputListener {
        /**
         * 用户输入了 “@”
         */
        void onMentionCharacterInput();
    }

    private Pattern pattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
    private int mentionTextColor = Color.BLUE;
    private OnMentionInputListener onMentionInputListener;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was inserted at start. Pasting "@abc"
                // (count 4) or deleting text does not fire the callback, and the start check
                // guards the charAt call.
                if (count == 1 && start < s.length() && s.charAt(start) == '@' && onMentionInputListener != null) {
                    onMentionInputListener.onMentionCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recolouring after every edit keeps the colours in step with the matches after
                // the text shifts.
                colorMentions(s);
            }
        });
    }

    /**
     * An invalid regex throws PatternSyntaxException. The new pattern applies to getMentionList at
     * once and to colouring from the next edit.
     */
    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        onMentionInputListener = listener;
    }

    private void colorMentions(Editable editable) {
        // Every ForegroundColorSpan in the text is removed, including spans that were not set for
        // mentions; without this, spans would pile up and old colours would stay on text that no
        // longer matches.
        ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            editable.removeSpan(span);
        }
        Matcher matcher = pattern.matcher(editable.toString());
        while (matcher.find()) {
            // Each match gets its own span object, because one span instance covers only one
            // range.
            editable.setSpan(new ForegroundColorSpan(mentionTextColor), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 文中所有提及片段；excludeMentionCharacter 为 true 时去掉开头的 “@” 与末尾空白
     */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> list = new ArrayList<>();
        // Null text is treated as empty, which gives an empty list.
        Matcher matcher = pattern.matcher(getText() == null ? "" : getText().toString());
        while (matcher.find()) {
            String mention = matcher.group();
            if (excludeMentionCharacter) {
                // trim drops the surrounding whitespace that a custom pattern may match, and then
                // one leading '@' is removed, so "@张三" becomes "张三".
                mention = mention.trim();
                if (mention.startsWith("@")) {
                    mention = mention.substring(1);
                }
            }
            list.add(mention);
        }
        return list;
    }
}
