package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The approvals (待办) screen lists the teacher's open items with their details and actions;
 * agreeing to a leave request closes it on the platform and the list shows what is left.
 * The cases run by name: the second closes the repair item that the first leaves open.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExamineApproveActivityTest {

    @Test
    public void agreeingClosesTheItem() throws Exception {
        ChatLogin.login("teacher3");
        // as the work tab's 待办 button starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExamineApproveActivity.class).putExtra("waitDealNum", 2);
        ExamineApproveActivity screen = Robolectric.buildActivity(ExamineApproveActivity.class, start).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        // laid out on a phone's screen, the list shows both rows with their buttons
        waitFor(() -> layout(screen, list).getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_title) != null);
        assertTrue(list.getChildAt(1).getBottom() > 0 && list.getChildAt(1).getBottom() <= list.getHeight());
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_action_agree).getHeight() > 0);
        assertEquals("待办(2)", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        View leave = list.getChildAt(0);
        assertEquals("李老师的请假申请", ((TextView) leave.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("同意", ((TextView) leave.findViewById(R.id.tv_action_agree)).getText().toString());
        RecyclerView details = leave.findViewById(R.id.rv_item);
        assertEquals("请假类型：事假", ((TextView) details.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("处理", ((TextView) list.getChildAt(1).findViewById(R.id.tv_action_agree)).getText().toString());

        leave.findViewById(R.id.tv_action_agree).performClick();
        waitFor(() -> ShadowToast.showedToast("您已同意该申请") && layout(screen, list).getChildCount() == 1);
        assertTrue(ShadowToast.showedToast("您已同意该申请"));
        assertEquals("待办(1)", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("三楼投影仪报修", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        JSONArray open = ChatLogin.post("/backlog/getBackLogList", new JSONObject().put("personId", "pt3").put("start", 0).put("end", 10))
                .getJSONArray("backlogList");
        assertEquals(1, open.length());
        assertEquals("b2", open.getJSONObject(0).getString("backlogId"));
    }

    @Test
    public void ignoringAnItemHandledElsewhereIsNotReportedAsIgnored() throws Exception {
        ChatLogin.login("teacher3");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExamineApproveActivity.class).putExtra("waitDealNum", 2);
        ExamineApproveActivity screen = Robolectric.buildActivity(ExamineApproveActivity.class, start).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        waitFor(() -> repair(layout(screen, list)) != null);
        View repair = repair(list);
        // the teacher handles the repair on its page (处理) before the list is read again
        ChatLogin.post("/backlog/deal", new JSONObject().put("backlogId", "b2").put("personId", "pt3").put("operateType", "y"));

        repair.findViewById(R.id.tv_action_refuse).performClick();
        // the platform answers that the item is no longer there
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowToast.showedToast("您已忽略该申请"));
    }

    private static View repair(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "三楼投影仪报修".contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView layout(ExamineApproveActivity screen, RecyclerView list) {
        Screen.layout(screen);
        return list;
    }
}
