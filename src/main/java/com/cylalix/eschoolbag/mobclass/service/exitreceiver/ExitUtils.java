/*
 * Schedules, re-arms and cancels a wakeup alarm that broadcasts to ExitReceiver on the
 * elapsed-realtime clock. All three methods build the same PendingIntent (same target, request
 * code 0, no flags). So the alarm set by startPolling or setAlarmTime is the one that stopPolling
 * cancels.
 */
package com.cylalix.eschoolbag.mobclass.service.exitreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public class ExitUtils {

    /**
     * Period and window length in milliseconds, 30 000 by default; it is public and mutable, so a
     * change applies only to alarms armed afterwards.
     */
    public static long intervalMillis = 30 * 1000;

    public static void startPolling(Context context) {
        try {
            Log.i("ExitUtils", "startPolling: 开始轮询闹钟");
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, ExitReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, i, 0);
            // The first delivery may come at once, since the trigger time is the current elapsed
            // realtime.
            long triggerAtTime = SystemClock.elapsedRealtime();
            Log.i("ExitUtils", "startPolling: triggerAtTime=" + triggerAtTime);
            Log.i("ExitUtils", "startPolling: SDK_INT" + Build.VERSION.SDK_INT);
            // From API 19 setWindow delivers once, somewhere between now and now plus
            // intervalMillis, so any repetition then depends on setAlarmTime; older releases get a
            // truly repeating alarm every intervalMillis.
            if (Build.VERSION.SDK_INT >= 19) {
                alarm.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerAtTime, intervalMillis, pIntent);
            } else {
                alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerAtTime, intervalMillis, pIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPolling(Context context) {
        try {
            Log.i("ExitUtils", "stopPolling: 结束轮询闹钟");
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, ExitReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, i, 0);
            alarm.cancel(pIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAlarmTime(Context context) {

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, ExitReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        // With the default 30 s this arms one more delivery, in the window from 30 s to 60 s
        // ahead; below API 19 nothing is armed here because setRepeating already repeats.
        long triggerAtTime = SystemClock.elapsedRealtime() + intervalMillis;

        if (Build.VERSION.SDK_INT >= 19) {
            am.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerAtTime, intervalMillis, pi);
        }
    }

}
