/*
 * Posts system notifications through a lazily created singleton. Account notices share one fixed
 * id, so a new one replaces the old. Each pushed message gets a fresh id that is recorded, so the
 * message notices can be cleared while the account notice stays. On Android O and later the
 * constructor first registers the notification channel that every notice uses.
 */
package net.cylalix.app.eyu.speech;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;

/**
 * 提示通知：推送消息与帐号提醒的系统通知（可带提示音），以及清除这些通知
 */
public class ToneManager {
    /**
     * Both the channel created in the constructor and every builder use this id; the two must
     * match for notices to show on O and later.
     */
    private static final String CHANNEL_ID = "624";
    /** 帐号提醒（如在其他设备登录）只保留一条 */
    private static final int ACCOUNT_NOTIFY_ID = 20000;

    private static ToneManager instance;

    private final Context context;
    private final NotificationManager manager;
    /** 推送消息的通知，cacelPartNotify 清除的就是这些 */
    private final List<Integer> messageNotifyIds = new ArrayList<>();
    /**
     * Message ids start just above ACCOUNT_NOTIFY_ID and only grow, so a message never replaces
     * the account notice.
     */
    private int nextId = 20001;

    private ToneManager(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(this.context.getString(R.string.notification_channel_description));
            manager.createNotificationChannel(channel);
        }
    }

    public static synchronized ToneManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToneManager(context);
        }
        return instance;
    }

    /**
     * 帐号提醒，带提示音
     */
    public void playNotification(String text) {
        // Posting again with the same id replaces the previous account notice instead of adding
        // one.
        manager.notify(ACCOUNT_NOTIFY_ID, build(context.getString(R.string.app_name), text, true));
    }

    /**
     * 收到的推送消息：标题为发送人（没有时为机构名），内容为消息内容；sound 为 true 时带提示音
     */
    public synchronized void playNotification(Message message, boolean sound) {
        if (message == null) {
            return;
        }
        // The title falls back from sender name to sub-type name to the app name, for example when
        // both names are empty.
        String title = !TextUtils.isEmpty(message.getFromName()) ? message.getFromName() : message.getSubTypeName();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        // The id is recorded before notify, so cacelPartNotify can cancel it later even if the
        // user has already swiped it away.
        int id = nextId++;
        messageNotifyIds.add(id);
        manager.notify(id, build(title, message.getContent(), sound));
    }

    /**
     * 清除本应用的全部通知
     */
    public synchronized void cacelAllNotify() {
        // cancelAll also removes the account notice, and clearing the id list keeps it in step
        // with what is shown.
        manager.cancelAll();
        messageNotifyIds.clear();
    }

    /**
     * 只清除推送消息的通知，帐号提醒保留
     */
    public synchronized void cacelPartNotify() {
        // Cancels only the recorded message ids; ACCOUNT_NOTIFY_ID is never in this list.
        for (int id : messageNotifyIds) {
            manager.cancel(id);
        }
        messageNotifyIds.clear();
    }

    private Notification build(String title, String text, boolean sound) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        return builder.build();
    }
}
