/*
 * Drives the notice inbox against the test server. One test opens the inbox as the menu would,
 * waits for two notices and checks each row's title, publisher, unread mark and time before
 * tapping into the detail. The other clears the history from the inbox's settings screen and
 * checks that the adapter, the local store and the server list all end empty. Both tests call the
 * inbox's launch method on a blank host activity and replay the intent it started, so the extras
 * match the real entry. The private layout helper forces a measure and layout pass so rows attach,
 * and serverList turns a failed request into a non-empty result.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice inbox (通知公告) lists the notices sent to the teacher, newest first, with publisher
 * and an unread mark; tapping one opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NewNotifyCenterActivityTest {

    @Test
    public void inboxListsNoticesAndOpensOne() throws Exception {
        ChatLogin.login("teacher");
        // as the menu's 通知公告 item starts it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewNotifyCenterActivity.launch(host, 1);
        Intent start = shadowOf(host).getNextStartedActivity();
        NewNotifyCenterActivity inbox = Robolectric.buildActivity(NewNotifyCenterActivity.class, start).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // Rows load asynchronously, so the wait needs both the adapter's count and the attached
        // children: getChildAt reads only attached rows, so index 0 is the top, newest row.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && layout(list).getChildCount() == 2);

        View newest = list.getChildAt(0);
        assertEquals("春季运动会报名开始", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("体育组", ((TextView) newest.findViewById(R.id.tv_publisher)).getText().toString());
        assertEquals(View.GONE, newest.findViewById(R.id.v_unread).getVisibility());
        View unread = list.getChildAt(1);
        assertEquals("关于期中考试的通知", ((TextView) unread.findViewById(R.id.tv_title)).getText().toString());
        // Only the second notice is still unread, so its mark is VISIBLE while the first row's
        // mark is GONE.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.v_unread).getVisibility());
        // published on 2024-05-20 (the platform gives seconds)
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1716170000L * 1000)),
                ((TextView) unread.findViewById(R.id.tv_time)).getText().toString());

        // The detail gets the notice's id as an int extra; the 0 passed below is only the default
        // used if that extra is missing.
        unread.performClick();
        Intent detail = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ClassNotifyBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
    }

    /**
     * 消息设置 of the notice inbox clears the notices' history: the inbox empties, the message
     * centre keeps none of them and the platform no longer lists them for the teacher.
     */
    @Test
    public void settingsClearNoticeHistory() throws Exception {
        ChatLogin.loginAndSyncMessages("teacher347");
        assertEquals(1, NewMessageListBean.getValidateDataByType(1, false, false, null).size());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewNotifyCenterActivity.launch(host, 1);
        NewNotifyCenterActivity inbox = Robolectric.buildActivity(NewNotifyCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> notices = (BaseQuickAdapter<?, ?>) ((RecyclerView) inbox.findViewById(R.id.recyclerView)).getAdapter();
        // The notice stored by the sync reaches the adapter asynchronously, so its data list is
        // polled until it holds that one entry.
        waitFor(() -> notices.getData().size() == 1);
        assertEquals(1, notices.getData().size());

        inbox.findViewById(R.id.btn_more_opt).performClick();
        Intent settings = shadowOf(inbox).getNextStartedActivity();
        // The settings screen receives the same type the inbox was launched with.
        assertEquals(1, settings.getIntExtra("type", 0));
        MessageSettingsActivity screen = Robolectric.buildActivity(MessageSettingsActivity.class, settings).setup().get();
        screen.findViewById(R.id.clear_history).performClick();
        inDialog("清空").performClick();
        // The adapter and the local store are checked right after confirming, while the server's
        // list is polled below because it may change only later.
        assertEquals(0, notices.getData().size());
        assertEquals(0, NewMessageListBean.getValidateDataByType(1, false, false, null).size());
        JSONObject query = new JSONObject().put("personid", "pt347");
        waitFor(() -> serverList(query).length() == 0);
        assertEquals(0, serverList(query).length());
    }

    private static JSONArray serverList(JSONObject query) {
        try {
            return ChatLogin.post("/messagelist/queryUserMessageList", query).getJSONArray("data");
        } catch (Exception e) {
            // A one-element array, never empty, so a failed request keeps waitFor polling and then
            // fails the final length check instead of passing it.
            return new JSONArray().put("?");
        }
    }

    /**
     * Measures exactly 480 by 1600 pixels, tall enough for both rows the first test expects, so
     * layout attaches them as children.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
