/*
 * Formats chat timestamps relative to today, and formats video length limits, as Chinese text.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天中的时间显示
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 聊天时间（参数为秒）：今天显示“时:分”，昨天显示“昨天 时:分”，今年显示“月-日 时:分”，更早显示完整日期
     */
    public static String getChatTimeStr(long timeStamp) {
        // A timestamp of 0 means there is no time, so nothing is shown.
        if (timeStamp == 0) {
            return "";
        }
        Date date = new Date(timeStamp * 1000L);
        Calendar now = Calendar.getInstance();
        Calendar that = Calendar.getInstance();
        that.setTime(date);
        if (now.get(Calendar.YEAR) == that.get(Calendar.YEAR)) {
            // Days are counted only within one calendar year, so a message from 31 Dec viewed on 1
            // Jan gets the full date instead of "昨天".
            int days = now.get(Calendar.DAY_OF_YEAR) - that.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            }
            // Any other day this year gets month and day. This includes a negative difference from
            // a time later than now.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 视频时长上限的文字（参数为秒），如 90 → “1分30秒”，60 → “1分钟”，45 → “45秒”
     */
    public static String getVideoLimitStr(long seconds) {
        long minutes = seconds / 60;
        long rest = seconds % 60;
        if (minutes == 0) {
            return rest + "秒";
        }
        if (rest == 0) {
            return minutes + "分钟";
        }
        return minutes + "分" + rest + "秒";
    }
}
