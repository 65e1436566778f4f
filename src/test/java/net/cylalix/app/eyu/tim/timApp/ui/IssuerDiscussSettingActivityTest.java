package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IssuerDiscussSettingActivityTest {

    /**
     * The publisher sets an end time and makes the posts invisible to each other, then pauses the
     * discussion: the screen closes.
     */
    @Test
    public void publisherSetsEndTimeHidesPostsAndPauses() throws Exception {
        ChatLogin.toMain("teacher");
        IssuerDiscussSettingActivity screen = open("d3");
        TextView endTime = screen.findViewById(R.id.end_time);
        assertEquals("不限时", endTime.getText().toString());
        screen.findViewById(R.id.end_time_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !"不限时".equals(endTime.getText().toString()));
        assertTrue(endTime.getText().toString(), endTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        ImageView visible = screen.findViewById(R.id.speeches_visible_img);
        assertTrue(visible.isSelected());

        screen.findViewById(R.id.speeches_visible_linear).performClick();
        waitFor(() -> !visible.isSelected());
        assertEquals("互相不可见", ((TextView) screen.findViewById(R.id.speeches_visible_tv)).getText().toString());

        screen.findViewById(R.id.pause_discuss_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    /** The publisher dismisses a discussion whose group IM still has: the school server ends it and the screen closes. */
    @Test
    public void publisherDismissesDiscussion() throws Exception {
        ChatLogin.toMain("teacher");
        IssuerDiscussSettingActivity screen = open("d7");

        screen.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    /**
     * The publisher dismisses a discussion on his phone while the parent is logged in on his: IM
     * tells the parent's device, which drops it from its class discussions with the toast 班级讨论被解散.
     */
    @Test
    public void dismissedDiscussionLeavesParentsDevice() throws Exception {
        ChatLogin.toMain("parent");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("ddismiss1") != null);
        RecyclerView inProgress = MessageClassificationActivityTest.inProgress(Robolectric.buildActivity(Activity.class).setup().get(), "运动会报名");

        // the teacher's phone dismisses it, as his IssuerDiscussSettingActivity asks the school server
        StandIn.post("/ms/discussion/dismissDiscussion", new JSONObject().put("discussionId", "ddismiss1")
                .put("operatePersonId", "pt1").put("dismissDiscussion", 1).toString());
        waitFor(() -> MessageClassificationActivityTest.find(MessageClassificationActivityTest.layout(inProgress), "运动会报名") == null);
        assertNull(MessageClassificationActivityTest.find(inProgress, "运动会报名"));
        assertTrue(ShadowToast.showedToast("班级讨论被解散"));
    }

    /** Opens the settings of the teacher's discussion as DiscussChatActivity's settings button does for its publisher. */
    private static IssuerDiscussSettingActivity open(String discussionId) throws InterruptedException {
        waitFor(() -> ClassMessageBean.getClassMessageBeanById(discussionId) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IssuerDiscussSettingActivity.launchSelf(host, discussionId, ClassMessageBean.getClassMessageBeanById(discussionId));
        return Robolectric.buildActivity(IssuerDiscussSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
