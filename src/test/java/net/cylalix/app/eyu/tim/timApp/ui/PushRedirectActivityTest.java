/*
 * Starts PushRedirectActivity with the intents a notification tap would deliver and follows what
 * it starts. For a push-channel address whose data carries only a msgid and category, the activity
 * opens MainActivity at once while the notice is fetched and stored in the background, so the test
 * polls the database. For an IM chat message that arrives while the app is judged to be in the
 * background, the test captures the notification the app posts. It then replays that
 * notification's content intent through PushRedirectActivity and HWPushCustomActivity, and expects
 * a C2C chat with the sender.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PushUtil;
import net.cylalix.app.eyu.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushRedirectActivityTest {

    /** A tapped push notice known only by its msgid is fetched from the server and stored; the main screen opens. */
    @Test
    public void noticeTapFetchesMessage() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("pp1");
        EyuApplication.I.setJyUser(user);
        // a push channel's notification: the notice's msgid and category in the data of its address
        Intent tap = new Intent(EyuApplication.I, PushRedirectActivity.class)
                .setData(Uri.parse("custompush://com.huawei.push/push_henan_detail?data={\"msgid\":\"pm-tap1\",\"category\":90}"));
        PushRedirectActivity activity = Robolectric.buildActivity(PushRedirectActivity.class, tap).setup().get();

        // MainActivity is started right away, before the fetch has finished; the stored row is
        // waited for in the loop below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        NewMessageListBean stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {   // fetched and stored on the io scheduler
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // detachAll clears greenDAO's identity scope, so each load reads the table again
            // rather than returning an entity cached by an earlier load.
            dao.detachAll();
            stored = dao.load("pm-tap1");
        }
        assertNotNull(stored);
        for (int i = 0; i < 10; i++) {   // let the stored notice's EventBus delivery run on this test's looper
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The category matches the one in the tapped address, while the title exists only in the
        // fetched content, which shows the server's copy was stored.
        assertEquals(90, stored.getCategory());
        assertEquals("家长会通知", new JSONObject(stored.getMessageContent()).getJSONObject("content").getString("title"));
    }

    /** A chat message that arrives in the background is notified; tapping the notification opens the chat. */
    @Test
    public void chatNotificationTapOpensChat() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("p300");
        // The platform code and the person id set here match the IM login id used below,
        // 410000p300.
        user.setLoginPlatformCode("410000");
        EyuApplication.I.setJyUser(user);
        EyuApplication.I.initIMSdk();
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("410000p300", "sig", null);
        PushUtil.getInstance().reset();   // as MainActivity starts the background notifications
        ActivityManager am = (ActivityManager) EyuApplication.I.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());   // app in the background
        // Runs whatever is queued on the main looper before the message is sent.
        shadowOf(Looper.getMainLooper()).idle();

        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("明天的作业发了吗");
        message.addElement(text);
        // Sent from 410000p301 into the C2C conversation with 410000p300, the logged-in user, so
        // it arrives as an incoming message.
        IMCloud.send(IMCloud.conversation("410000p301", TIMConversationType.C2C, "410000p300"), message, false);

        NotificationManager nm = (NotificationManager) EyuApplication.I.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Polls up to 100 times with 30 ms sleeps, about 3 seconds in all, because the
        // notification appears only after the message has been delivered.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(nm).getAllNotifications();
        }
        // The single message must yield exactly one notification.
        assertEquals(1, shown.size());
        // The saved intent is the one wrapped by the notification's PendingIntent, which is what a
        // tap would deliver.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushRedirectActivity.class.getName(), tap.getComponent().getClassName());

        PushRedirectActivity redirect = Robolectric.buildActivity(PushRedirectActivity.class, tap).setup().get();
        Intent open = shadowOf(redirect).getNextStartedActivity();
        // The redirect does not open the chat itself; it passes through HWPushCustomActivity,
        // which then starts C2CChatActivity.
        assertEquals(HWPushCustomActivity.class.getName(), open.getComponent().getClassName());
        HWPushCustomActivity custom = Robolectric.buildActivity(HWPushCustomActivity.class, open).setup().get();
        Intent chat = shadowOf(custom).getNextStartedActivity();
        assertEquals(C2CChatActivity.class.getName(), chat.getComponent().getClassName());
        // The identify extra carries the sender's IM id, the peer of the opened chat.
        assertEquals("410000p301", chat.getStringExtra("identify"));
    }
}
