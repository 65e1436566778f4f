package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        waitFor(() -> list.getAdapter().getItemCount() == 2 && layout(list).getChildCount() == 2);

        View newest = list.getChildAt(0);
        assertEquals("春季运动会报名开始", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("体育组", ((TextView) newest.findViewById(R.id.tv_publisher)).getText().toString());
        assertEquals(View.GONE, newest.findViewById(R.id.v_unread).getVisibility());
        View unread = list.getChildAt(1);
        assertEquals("关于期中考试的通知", ((TextView) unread.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.v_unread).getVisibility());
        // published on 2024-05-20 (the platform gives seconds)
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1716170000L * 1000)),
                ((TextView) unread.findViewById(R.id.tv_time)).getText().toString());

        unread.performClick();
        Intent detail = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ClassNotifyBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
