/*
 * Drives the reminder screens of the messaging module against the test server after ChatLogin logs
 * a user in and syncs messages. Each screen is reached by taking the intent that a launcher or a
 * tap started and building the activity from it with Robolectric. The first test checks the app
 * reminder row and polls the server until tapping it marks the message read. It then opens the
 * approval reminders from the main screen's tab. The second test opens a student's homework
 * reminders the same way. tapRow, read and layout are the shared helpers for finding rows,
 * querying read state and forcing layout.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * After the message sync, the app reminders list shows the teacher's app reminder (opening it
 * marks it read on the platform); the message tab lists his approval reminders, whose row opens
 * their list with the approval's status; a student's homework reminders are listed the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReminderMessageActivityTest {

    @Test
    public void remindersListStoredMessagesOfTheirKind() throws Exception {
        ChatLogin.loginAndSyncMessages("teacher2");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only fires an intent from the host; the next line takes that intent back from the
        // shadow, because Robolectric does not start the activity by itself.
        AppReminderMessageActivity.launch(host, MsgListUtils.YYTX);
        AppReminderMessageActivity apps = Robolectric.buildActivity(AppReminderMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView appList = apps.findViewById(R.id.recyclerView);
        // Both conditions are needed: adapter data can arrive before the RecyclerView has bound a
        // row, and getChildAt(0) below needs a bound child.
        waitFor(() -> ((BaseQuickAdapter) appList.getAdapter()).getData().size() == 1 && Views.layout(appList).getChildCount() == 1);
        View reminder = appList.getChildAt(0);
        assertEquals("报修已受理", ((TextView) reminder.findViewById(R.id.title)).getText().toString());
        assertEquals("三楼教室投影仪报修已派人处理", ((TextView) reminder.findViewById(R.id.text_content)).getText().toString());
        // Marking the reminder read happens on the server asynchronously, so the next line polls
        // read("m_oa2") until the platform reports isRead 1.
        reminder.findViewById(R.id.main_layout).performClick();
        waitFor(() -> read("m_oa2"));

        MainActivity main = ChatLogin.main().get();
        tapRow(main, "流程审批");
        // The row tap only records a started intent; its target is checked, then the same intent
        // builds the approval list.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AppRovalReminderMessageActivity.class.getName(), opened.getComponent().getClassName());
        AppRovalReminderMessageActivity approvals = Robolectric.buildActivity(AppRovalReminderMessageActivity.class, opened).setup().get();
        RecyclerView approvalList = approvals.findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter) approvalList.getAdapter()).getData().size() == 1 && Views.layout(approvalList).getChildCount() == 1);
        View approval = approvalList.getChildAt(0);
        assertEquals("审批通过", ((TextView) approval.findViewById(R.id.status)).getText().toString());
        assertEquals("您的调课申请已通过", ((TextView) approval.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void studentsTabOpensHomeworkReminders() throws Exception {
        ChatLogin.loginAndSyncMessages("student");
        MainActivity main = ChatLogin.main().get();
        // the homework reminders' row (导学检测)
        tapRow(main, "导学检测");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkReminderMessageActivity.class.getName(), opened.getComponent().getClassName());

        WorkReminderMessageActivity reminders = Robolectric.buildActivity(WorkReminderMessageActivity.class, opened).setup().get();
        // Once the reminder's title shows, the list has loaded, so the remaining checks run
        // without waiting.
        waitFor(() -> Screen.shows(reminders, "语文第三单元生字抄写"));
        assertEquals(true, Screen.shows(reminders, "老师布置了课后练习"));
        assertEquals(true, Screen.shows(reminders, reminders.getString(R.string.title_work_reminder_message)));
    }

    /** Taps the message tab's row that shows text, once the tab lists it. */
    private static void tapRow(MainActivity main, String text) throws InterruptedException {
        // The message tab is the recycler inside the fragment currently held in R.id.container.
        RecyclerView tab = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler);
        // the tab refreshes its list a moment after the sync; laid out tall enough for every row
        for (int i = 0; i < 10 && Screen.find(layout(tab, 6000), text) == null; i++) {
            Views.idle();
        }
        // findContainingItemView climbs from the matched text view to its row, so the click
        // reaches the row's own listener.
        tab.findContainingItemView(Screen.find(tab, text)).performClick();
    }

    /**
     * Reads the whole message list of person pt2 (lastMsgTime 0) and reports whether msgid has
     * isRead 1. It returns false when the id is absent. Any network or JSON error is wrapped in
     * IllegalStateException, so callers need no checked-exception handling.
     */
    private static boolean read(String msgid) {
        try {
            JSONArray data = ChatLogin.post("/messagelist/queryUserMessageList",
                    new JSONObject().put("personid", "pt2").put("lastMsgTime", 0)).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (msgid.equals(data.getJSONObject(i).getString("msgid"))) {
                    // Only the first entry with that msgid decides the result.
                    return data.getJSONObject(i).getInt("isRead") == 1;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Measures exactly 480 px wide by the given height, then lays out at the origin. Because a
     * RecyclerView binds only rows that fit, the height sets how many rows exist as children.
     */
    private static RecyclerView layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }
}
