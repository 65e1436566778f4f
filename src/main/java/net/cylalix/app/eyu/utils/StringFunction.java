/*
 * Small string helpers: one splits a comma list into trimmed, non-empty items and one checks the
 * format of a mobile number.
 */
package net.cylalix.app.eyu.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringFunction {

    /**
     * Exactly eleven digits with a leading 1, anchored at both ends so no other characters may
     * surround them.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 逗号分隔的 id 串拆成列表，去掉空项；null 或空串得到空列表。
     */
    public static List<String> stringToArray(String str) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        // Example: " a, ,b," gives [a, b]; blank items and the empty piece after a trailing comma
        // are dropped.
        for (String s : str.split(",")) {
            String item = s.trim();
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 11 位、以 1 开头的手机号。
     */
    public static boolean isPhoneValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
