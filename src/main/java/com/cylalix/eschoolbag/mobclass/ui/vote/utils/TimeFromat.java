/*
 * Turns a count of seconds into zero-padded clock text.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import java.util.Locale;

/**
 * 时间格式。
 */
public class TimeFromat {

    /**
     * 秒数转为 "mm:ss"，满一小时为 "hh:mm:ss"，如 65 为 "01:05"。
     */
    public static String sec2Time(int seconds) {
        // For 3725: hour is 1, minute is 3725 % 3600 / 60 = 2 and second is 5, giving 01:02:05.
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            // Locale.US keeps ASCII digits whatever the device language is.
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
