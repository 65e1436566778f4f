/*
 * Formats millisecond times or date strings with SimpleDateFormat in the China locale, and parses
 * strings in a given pattern.
 */
package net.cylalix.app.eyu.recast.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 "yyyy-MM-dd HH:mm:ss"。
     */
    public static String format() {
        return format(System.currentTimeMillis(), DEFAULT_PATTERN);
    }

    public static String format(long time, String pattern) {
        // A new formatter on each call avoids sharing SimpleDateFormat's mutable state between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * time 是毫秒数字串或 "yyyy-MM-dd HH:mm:ss" 形式的时间，按 pattern 重新格式化；
     * 两种都解析不了时原样返回。
     */
    public static String format(String time, String pattern) {
        // Null and empty input both give an empty string rather than a formatted time.
        if (time == null || time.length() == 0) {
            return "";
        }
        try {
            // A purely numeric string such as "1000" is read as milliseconds since the epoch.
            return format(Long.parseLong(time), pattern);
        } catch (NumberFormatException e) {
            // A non-numeric string is tried once in DEFAULT_PATTERN. Input such as "abc" parses to
            // null, so it is returned unchanged.
            Date date = parseDate(time, DEFAULT_PATTERN);
            return date != null ? new SimpleDateFormat(pattern, Locale.CHINA).format(date) : time;
        }
    }

    /**
     * 按 pattern 解析，解析失败返回 null。
     */
    public static Date parseDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
