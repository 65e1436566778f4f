package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * After the message sync, the app reminders list shows the teacher's app reminder (opening it
 * marks it read on the platform) and the approval reminders list shows his approval with its
 * status.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReminderMessageActivityTest {

    @Test
    public void remindersListStoredMessagesOfTheirKind() throws Exception {
        ChatLogin.loginAndSyncMessages("teacher2");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppReminderMessageActivity.launch(host, MsgListUtils.YYTX);
        AppReminderMessageActivity apps = Robolectric.buildActivity(AppReminderMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView appList = apps.findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter) appList.getAdapter()).getData().size() == 1 && layout(appList).getChildCount() == 1);
        View reminder = appList.getChildAt(0);
        assertEquals("报修已受理", ((TextView) reminder.findViewById(R.id.title)).getText().toString());
        assertEquals("三楼教室投影仪报修已派人处理", ((TextView) reminder.findViewById(R.id.text_content)).getText().toString());
        reminder.findViewById(R.id.main_layout).performClick();
        waitFor(() -> read("m_oa2"));

        AppRovalReminderMessageActivity.launch(host);
        AppRovalReminderMessageActivity approvals = Robolectric.buildActivity(AppRovalReminderMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView approvalList = approvals.findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter) approvalList.getAdapter()).getData().size() == 1 && layout(approvalList).getChildCount() == 1);
        View approval = approvalList.getChildAt(0);
        assertEquals("审批通过", ((TextView) approval.findViewById(R.id.status)).getText().toString());
        assertEquals("您的调课申请已通过", ((TextView) approval.findViewById(R.id.title)).getText().toString());
    }

    private static boolean read(String msgid) {
        try {
            JSONArray data = ChatLogin.post("/messagelist/queryUserMessageList",
                    new JSONObject().put("personid", "pt2").put("lastMsgTime", 0)).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (msgid.equals(data.getJSONObject(i).getString("msgid"))) {
                    return data.getJSONObject(i).getInt("isRead") == 1;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
