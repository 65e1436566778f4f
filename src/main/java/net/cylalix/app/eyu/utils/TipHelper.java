/*
 * Plays the default notification sound and vibrates for new-message alerts. Both methods do
 * nothing when the sound or the vibrator is unavailable.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 新消息的声音和震动提示。
 */
public class TipHelper {

    /**
     * 播放系统默认的通知提示音。
     */
    public static void play(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * 震动一下；repeat 为 true 时按同一节奏反复震动，直到取消。
     */
    public static void vibrator(Context context, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // The pattern alternates off and on times in ms: no delay, a 200 ms buzz, a 200 ms
            // pause, then a 200 ms buzz. Repeat index 0 loops from the start until the vibration
            // is cancelled, while -1 plays it once.
            long[] pattern = {0, 200, 200, 200};
            vibrator.vibrate(pattern, repeat ? 0 : -1);
        }
    }
}
