package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于通讯录排序和索引字母）。非汉字原样保留。
 */
public class HanziConver {

    private static HanziConver inst;

    private final Transliterator transliterator;

    private HanziConver() {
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
}
