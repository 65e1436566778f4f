package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.Collections;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IssuerDiscussSettingActivityTest {

    /**
     * The publisher sets an end time and makes the posts invisible to each other, then pauses the
     * discussion: the screen closes.
     */
    @Test
    public void publisherSetsEndTimeHidesPostsAndPauses() throws Exception {
        TestLogin.as("teacher");
        IssuerDiscussSettingActivity screen = open("@TGS#d3", "课后阅读分享");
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
        EyuApplication.I.initIMSdk();
        TestLogin.as("teacher");
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("410000pt1", "sig", null);
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", "本周值日");
        param.setGroupId("@TGS#d7");
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo("410000pp1")));
        TIMGroupManager.getInstance().createGroup(param, null);
        IssuerDiscussSettingActivity screen = open("@TGS#d7", "本周值日");

        screen.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    /** Opens the settings of the teacher's discussion as DiscussChatActivity's settings button does for its publisher. */
    private static IssuerDiscussSettingActivity open(String discussionId, String subject) {
        ClassMessageBean setting = new ClassMessageBean();
        setting.discussionId = discussionId;
        setting.subject = subject;
        setting.publishId = "pt1";
        setting.classId = "c1";
        setting.isOpenDiscussion = "1";
        setting.isPause = "0";
        setting.memberNumber = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IssuerDiscussSettingActivity.launchSelf(host, discussionId, setting);
        return Robolectric.buildActivity(IssuerDiscussSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
