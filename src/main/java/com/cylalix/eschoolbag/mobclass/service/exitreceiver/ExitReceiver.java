/*
 * Keeps the polling alarm going: each broadcast calls back into ExitUtils to schedule the next
 * one.
 */
package com.cylalix.eschoolbag.mobclass.service.exitreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ExitUtils 的轮询闹钟：每次到点把下一次闹钟排上（setWindow 只响一次），直到 ExitUtils.stopPolling 取消。
 */
public class ExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ExitUtils.setAlarmTime(context);
    }
}
