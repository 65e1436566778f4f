package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IssuerDiscussSettingActivityTest {

    /** The publisher makes the posts invisible to each other, then pauses the discussion: the screen closes. */
    @Test
    public void publisherHidesPostsFromEachOtherAndPauses() throws Exception {
        TestLogin.as("teacher");
        ClassMessageBean setting = new ClassMessageBean();
        setting.discussionId = "@TGS#d3";
        setting.subject = "课后阅读分享";
        setting.publishId = "p_t1";
        setting.classId = "c1";
        setting.isOpenDiscussion = "1";
        setting.isPause = "0";
        setting.memberNumber = 2;

        // as DiscussChatActivity's settings button opens it for the publisher
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IssuerDiscussSettingActivity.launchSelf(host, "@TGS#d3", setting);
        IssuerDiscussSettingActivity screen = Robolectric.buildActivity(IssuerDiscussSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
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
}
