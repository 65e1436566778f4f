package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.find;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A class's message list (opened from the class tab) shows the discussions opened in that class
 * and not those of another class.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassMessageListActivityTest {

    @Test
    public void listsTheClassesDiscussions() throws Exception {
        // 李老师's discussion in the class and 赵老师's in 三年级二班, both with the teacher in them
        ChatLogin.toMain("teacher");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dmeet1") != null
                && ClassMessageBean.getClassMessageBeanById("dsport2") != null);

        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassId("c1");
        classEntity.setClassName("三年级一班");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassMessageListActivity.launchSelf(host, classEntity);
        ClassMessageListActivity screen = Robolectric.buildActivity(ClassMessageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> find(layout(list), "家长会分工讨论") != null);
        assertNotNull(find(list, "家长会分工讨论"));
        assertNull(find(list, "二班运动会讨论"));
    }

    /**
     * 钱老师 confirms (已阅) one of two notices sent to 五年级三班 in the class's message list; on a
     * phone that holds none of his messages the list reads them again: that notice shows as
     * confirmed (the message centre V2 has it), the other one not.
     */
    @Test
    public void confirmedNoticeShowsConfirmedWhenReadAgain() throws Exception {
        ChatLogin.loginAndSyncMessages("teacher53");
        RecyclerView list = classMessages("五年级春游通知");
        assertEquals(R.drawable.icon_notice_read, operateIcon(list, "五年级春游通知"));
        list.findContainingItemView(find(list, "五年级春游通知")).findViewById(R.id.operate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.read).performClick();

        ChatLogin.loginAndSyncMessages("teacher53");
        RecyclerView again = classMessages("五年级春游通知");
        waitFor(() -> operateIcon(layout(again), "五年级春游通知") == R.drawable.icon_notice_read1);
        assertEquals(R.drawable.icon_notice_read1, operateIcon(again, "五年级春游通知"));
        assertEquals(R.drawable.icon_notice_read, operateIcon(again, "五年级体检安排"));
    }

    /** The class 五年级三班's message list as the class tab opens it, once it shows text. */
    private static RecyclerView classMessages(String text) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (ClassEntity c : EyuApplication.I.getJyUser().getClassEntities()) {
            if ("c53".equals(c.getClassId())) {
                ClassMessageListActivity.launchSelf(host, c);
            }
        }
        ClassMessageListActivity screen = Robolectric.buildActivity(ClassMessageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> find(layout(list), text) != null);
        return list;
    }

    /** The drawable of the 已阅 button on the row of the notice titled title. */
    private static int operateIcon(RecyclerView list, String title) {
        View row = list.findContainingItemView(find(list, title));
        return shadowOf(((ImageView) row.findViewById(R.id.operate)).getDrawable()).getCreatedFromResId();
    }
}
