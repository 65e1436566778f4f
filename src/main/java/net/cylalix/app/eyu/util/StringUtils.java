package net.cylalix.app.eyu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * friendly_time 对较早时间的写法：TYPE_USER 只写日期，TYPE_CUSTOM 写到分钟。
     */
    public enum DateType {
        TYPE_USER, TYPE_CUSTOM
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 去掉查询串后的地址，用作缓存 id：同一文件不同签名的地址得到同一个 id。
     */
    public static String getUrlId(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }

    /**
     * 一分钟内 "刚刚"，一小时内 "N分钟前"，今天 "N小时前"，昨天 "昨天 HH:mm"；
     * 更早按 type 写日期，showYear 为 false 时今年的日期省略年份。
     */
    public static String friendly_time(long time, DateType type, boolean showYear) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        boolean sameDay = today.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
        if (sameDay && diff >= 0) {
            if (diff < 60 * 1000L) {
                return "刚刚";
            }
            if (diff < 3600 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            }
            return diff / (3600 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format(time, "HH:mm");
        }
        boolean sameYear = today.get(Calendar.YEAR) == target.get(Calendar.YEAR);
        String datePattern = (showYear || !sameYear) ? "yyyy-MM-dd" : "MM-dd";
        if (type == DateType.TYPE_CUSTOM) {
            return format(time, datePattern + " HH:mm");
        }
        return format(time, datePattern);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
