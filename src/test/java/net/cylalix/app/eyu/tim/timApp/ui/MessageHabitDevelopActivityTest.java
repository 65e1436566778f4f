package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.find;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.layout;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.tim.timApp.ChatLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The habit (习惯养成), activity (活动广场) and homework (作业) screens of the message centre list
 * what the platform holds for the user on their two pages: running or open ones first, ended or
 * done ones second.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHabitDevelopActivityTest {

    @Test
    public void teacherSeesHabitTasksAndActivities() throws Exception {
        ChatLogin.login("teacher");
        MessageHabitDevelopActivity habits = open(11);
        shows(habits, 0, "每日阅读打卡", "寒假跳绳打卡");
        shows(habits, 1, "寒假跳绳打卡", "每日阅读打卡");
        MessageHabitDevelopActivity activities = open(8);
        shows(activities, 0, "校园读书节征文", "春季运动会报名");
        shows(activities, 1, "春季运动会报名", "校园读书节征文");
    }

    @Test
    public void studentSeesUndoneAndDoneHomework() throws Exception {
        ChatLogin.login("student");
        MessageHabitDevelopActivity work = open(4);
        shows(work, 0, "两位数乘法练习", "古诗背诵");
        shows(work, 1, "古诗背诵", "两位数乘法练习");
    }

    /** As the message centre's menu item of that type starts it. */
    private static MessageHabitDevelopActivity open(int type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageHabitDevelopActivity.launch(host, type);
        return Robolectric.buildActivity(MessageHabitDevelopActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void shows(MessageHabitDevelopActivity screen, int position, String listed, String notListed) throws InterruptedException {
        RecyclerView page = (RecyclerView) screen.map.get(position).getView();
        waitFor(() -> find(layout(page), listed) != null);
        assertNotNull(find(page, listed));
        assertNull(find(page, notListed));
    }
}
