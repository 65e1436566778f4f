/*
 * Validates an 18-character identity number in one pass. The checks run in order, and the first
 * failure returns false: the length, then the 17 leading digits, then the weighted check
 * character, and last the birth date.
 */
package net.cylalix.app.eyu.ui.settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（GB 11643）。
 */
public class CertNoUtil {

    /** 前 17 位各自的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 18 位身份证号是否有效：前 17 位为数字，出生日期真实且不晚于今天，最后一位与校验码相符（x 大小写均可）。
     */
    public static boolean vId(String id) {
        // A null id or any length other than 18 fails at once, so 15-character numbers are never
        // accepted.
        if (id == null || id.length() != 18) {
            return false;
        }
        // Upper-casing lets a lowercase 'x' in the last position match 'X' in CHECK_CODES.
        String upper = id.toUpperCase(Locale.US);
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = upper.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        // The weighted sum modulo 11 picks the expected last character: a remainder of 0 expects
        // '1', 2 expects 'X', and 10 expects '2'.
        if (upper.charAt(17) != CHECK_CODES[sum % 11]) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible dates such as 30 February instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(upper.substring(6, 14));
            // substring(6, 14) takes the eight yyyyMMdd characters. A birth date at or before the
            // current moment passes, and a later one fails.
            return !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
