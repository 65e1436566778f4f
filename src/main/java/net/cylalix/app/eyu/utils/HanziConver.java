/*
 * Converts Chinese text to toneless lowercase pinyin using an ICU transliterator held by a lazily
 * created singleton. Per-character pinyin is then used to match search keys against names. Methods
 * that use the transliterator are synchronized on the instance.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音（用于通讯录排序和索引字母）。非汉字原样保留。
 */
public class HanziConver {

    private static HanziConver inst;

    private final Transliterator transliterator;

    private HanziConver() {
        // Han-Latin produces pinyin with tone marks and spaces between syllables, Latin-ASCII
        // strips the marks, and Lower lowercases the result.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public static synchronized HanziConver getInst(Context context) {
        if (inst == null) {
            inst = new HanziConver();
        }
        return inst;
    }

    /**
     * 全拼，音节之间不留空格，如 "张三" 得到 "zhangsan"。
     */
    public synchronized String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        return transliterator.transliterate(str).replace(" ", "");
    }

    /**
     * 第 0 项为全拼（同 getPinYin）。
     */
    public String[] getPinYinFromFile(String str) {
        return new String[]{getPinYin(str)};
    }

    /**
     * 在 name 里找 key：先按原文（不分大小写）找，再按拼音找，拼音里每个字可以写全拼或只写首字母，
     * 如 "zs"、"zhangs"、"zhangsan" 都能匹配 "张三"。返回匹配到的字在 name 中的下标，没匹配到时为空列表。
     */
    public synchronized ArrayList<Integer> matchOrPinyinMatch(String name, String key) {
        ArrayList<Integer> result = new ArrayList<>();
        if (name == null || key == null || key.length() == 0) {
            return result;
        }
        String lowerKey = key.toLowerCase();
        // A direct substring match wins and marks key.length() characters from where it starts;
        // for example, key "b" in "Abc" gives [1].
        int index = name.toLowerCase().indexOf(lowerKey);
        if (index >= 0) {
            for (int i = index; i < index + key.length(); i++) {
                result.add(i);
            }
            return result;
        }
        String[] pinyins = new String[name.length()];
        for (int i = 0; i < name.length(); i++) {
            // Each character is converted separately so that every pinyin syllable maps to exactly
            // one index in name.
            pinyins[i] = getPinYin(String.valueOf(name.charAt(i)));
        }
        for (int start = 0; start < name.length(); start++) {
            String rest = lowerKey;
            int j = start;
            while (rest.length() > 0 && j < name.length()) {
                String p = pinyins[j];
                if (p.length() == 0) {
                    break;
                }
                // For each character, the loop either consumes the whole syllable, finishes if the
                // remaining key is a prefix of the syllable, or consumes just the syllable's first
                // letter. "zhangs" on 张三 consumes "zhang", then finishes on "s". "zs" consumes "z"
                // as an initial, then finishes on "s".
                if (rest.startsWith(p)) {
                    rest = rest.substring(p.length());
                } else if (p.startsWith(rest)) {
                    rest = "";
                } else if (rest.charAt(0) == p.charAt(0)) {
                    rest = rest.substring(1);
                } else {
                    break;
                }
                j++;
            }
            // A match counts only if the whole key was consumed, and the first start index that
            // achieves this is returned.
            if (rest.length() == 0) {
                for (int i = start; i < j; i++) {
                    result.add(i);
                }
                return result;
            }
        }
        return result;
    }
}
