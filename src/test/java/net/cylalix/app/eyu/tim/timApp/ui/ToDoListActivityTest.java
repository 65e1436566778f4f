package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.find;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * After the message sync, today's to-do list shows the check-in task sent today that the teacher
 * has not checked in yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListActivityTest {

    @Test
    public void todaysCheckInIsListed() throws Exception {
        ToDoListActivity todo = openToday();
        RecyclerView list = todo.findViewById(R.id.recyclerView);
        assertNotNull(find(list, "每日阅读打卡"));
        assertEquals(1, todo.adapter.getData().size());
        assertEquals("task1", ((NewMessageListBean) todo.adapter.getData().get(0)).getBusinessId());
    }

    /** Tapping the unread check-in task marks it read, and the list reads it again as read. */
    @Test
    public void tappedTaskIsMarkedRead() throws Exception {
        ToDoListActivity todo = openToday();
        RecyclerView list = todo.findViewById(R.id.recyclerView);
        assertFalse(((NewMessageListBean) todo.adapter.getData().get(0)).getIsRead());

        list.findContainingItemView(find(list, "每日阅读打卡")).performClick();
        waitFor(() -> ((NewMessageListBean) todo.adapter.getData().get(0)).getIsRead());
        assertTrue(((NewMessageListBean) todo.adapter.getData().get(0)).getIsRead());
    }

    /** The teacher's synced messages, and today's to-do list opened as its callers open it, once the check-in task shows. */
    private static ToDoListActivity openToday() throws Exception {
        ChatLogin.loginAndSyncMessages("teacher");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToDoListActivity.launchSelf(host, System.currentTimeMillis());
        ToDoListActivity todo = Robolectric.buildActivity(ToDoListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = todo.findViewById(R.id.recyclerView);
        waitFor(() -> find(layout(list), "每日阅读打卡") != null);
        return todo;
    }
}
