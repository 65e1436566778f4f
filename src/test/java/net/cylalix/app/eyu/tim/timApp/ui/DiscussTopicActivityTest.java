/*
 * Checks that a parent sees a discussion topic's subject, kind and publisher. After reaching the
 * main screen, the test waits for discussion d1's record to be stored. It then starts
 * DiscussTopicActivity with that record through launchSelf and waits for the publisher, which is
 * loaded after setup.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussTopicActivityTest {

    /** A parent opens the topic of the teacher's discussion: its subject, kind and publisher (from the school server). */
    @Test
    public void parentSeesTopicAndItsPublisher() throws Exception {
        ChatLogin.toMain("parent");
        // The discussion record is stored asynchronously after login; until then
        // getClassMessageBeanById returns null.
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("d1") != null);
        ClassMessageBean setting = ClassMessageBean.getClassMessageBeanById("d1");

        // as DiscussChatActivity's topic button opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussTopicActivity.launchSelf(host, setting);
        DiscussTopicActivity topic = Robolectric.buildActivity(DiscussTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView publisher = topic.findViewById(R.id.name);
        // The publisher is filled in from the server after setup. The check uses contains because
        // the field may hold more than the bare name.
        waitFor(() -> publisher.getText().toString().contains("王老师"));

        assertTrue(publisher.getText().toString().contains("王老师"));
        // Subject and kind are checked without waiting once the publisher has arrived.
        assertEquals("朗读打卡", ((TextView) topic.findViewById(R.id.subject)).getText().toString());
        assertEquals("开放式讨论", ((TextView) topic.findViewById(R.id.discuss_type)).getText().toString());
    }
}
