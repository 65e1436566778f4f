/*
 * Gives the text form of each of the 32 emoticons. Every entry is the same label, and all entries
 * are filled once when the class loads.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.util.Arrays;

/**
 * 表情的文字形式：消息中的 [emoji_N] 在摘要、推送与上报中换成 emoticonDataS[N - 1]。
 * 表情面板共 32 个表情（见 EmojiUtil），此处每个表情都以“[表情]”表示
 */
public class EmoticonUtil {

    public static final int EMOTICON_COUNT = 32;

    public static final String[] emoticonDataS = new String[EMOTICON_COUNT];

    static {
        Arrays.fill(emoticonDataS, "[表情]");
    }

    private EmoticonUtil() {
    }
}
