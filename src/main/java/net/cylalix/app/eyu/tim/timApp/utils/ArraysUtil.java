/*
 * Copies the varargs items into a new ArrayList that callers may grow or shrink.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组/列表小工具
 */
public class ArraysUtil {

    private ArraysUtil() {
    }

    /**
     * 由若干元素生成可修改的列表
     */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        List<T> list = new ArrayList<>();
        // A null array, as from asList((T[]) null), gives an empty list instead of throwing.
        if (items != null) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }
}
