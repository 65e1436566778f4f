/*
 * Reacts to two system broadcasts. Screen-off starts OnePixelActivity, and user-present, sent
 * after unlock, asks it to finish; any other action is ignored.
 */
package net.cylalix.app.eyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 锁屏时打开一个 1 像素的界面让进程保持前台优先级，解锁后关闭它。
 * MainActivity 动态注册（ACTION_SCREEN_OFF、ACTION_USER_PRESENT）。
 */
public class OnePixelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Intent it = new Intent(context, OnePixelActivity.class);
            // The receiver's context is not an activity, so starting one from it needs a new task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            OnePixelActivity.finishSelf();
        }
    }
}
