/*
 * Drives a student's path through a homework notice in Robolectric. It logs in, asks the web page
 * bridge to open the notice and builds the detail screen from the intent the bridge started. It
 * then confirms having read the notice and checks that the button gives way to the confirmed
 * label.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.ui.work.WorkTesting.bridge;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.shows;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkNotificationDetailActivityTest {

    /** A student opens a homework notice from the web page and confirms having read it. */
    @Test
    public void studentConfirmsNotice() throws Exception {
        // Login runs first so that a user is stored in the application before the bridge is
        // called.
        login("student2");
        // bridge opens /work.html in the in-app browser, calls this bridge method with the
        // notice's arguments and returns the intent the browser started.
        Intent intent = bridge("enterHomeWorkDetail", "hw4", "t4", "2");
        // Checks that the bridge routed to this screen before the same intent is used to build it.
        assertEquals(WorkNotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        WorkNotificationDetailActivity activity = Robolectric.buildActivity(WorkNotificationDetailActivity.class, intent).setup().get();

        // waitShows polls, so the notice text may appear after setup returns.
        assertTrue(waitShows(activity, "明天带上语文课本和字典"));
        // click keeps only views whose text equals the label exactly, then clicks the first one
        // (index 0).
        click(activity, "确认已读", 0);
        assertTrue(waitShows(activity, "已确认"));
        // shows matches by prefix, so false means that no view's text still starts with the
        // button's label.
        assertFalse(shows(activity, "确认已读"));
    }
}
