/*
 * Turns emoji tokens in text into inline images. Each pattern match is looked up by name as a
 * drawable, then as a mipmap, and covered with an image span of the given square size. Tokens with
 * no matching resource stay as plain text.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情记号 [emoji_N] 换成同名图片（drawable 或 mipmap 里名为 emoji_N 的图），
 * 找不到图片的记号保留原文。
 */
final class EmojiSpans {

    /**
     * Group 1 takes the word characters after the prefix, so [emoji_12] looks up a resource named
     * emoji_12.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[emoji_(\\w+)\\]");

    private EmojiSpans() {
    }

    static CharSequence toSpannable(Context context, String text, int size) {
        if (text == null) {
            // A null text gives back an empty string rather than null.
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher m = EMOJI.matcher(text);
        while (m.find()) {
            String name = "emoji_" + m.group(1);
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            }
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
