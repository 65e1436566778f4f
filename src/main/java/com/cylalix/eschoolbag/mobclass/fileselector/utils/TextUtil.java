/*
 * A null-safe emptiness check for strings.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

public class TextUtil {

    /**
     * null 或长度为 0 的字符串为空。
     */
    public static boolean isEmpty(String str) {
        // Only null or length 0 counts as empty; " " is not empty.
        return str == null || str.length() == 0;
    }
}
