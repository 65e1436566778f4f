// Stand-in for NiceVideoPlayer (com.nicevideoplayer): NiceUtil.
package com.nicevideoplayer;

import java.util.Locale;

public class NiceUtil {

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on; "00:00" for 0 or less. */
    public static String formatTime(long milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
