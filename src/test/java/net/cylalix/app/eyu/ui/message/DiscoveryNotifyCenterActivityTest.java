/*
 * Checks the teacher's 发现 entry of the work tab. Opening it through
 * MainNewFragmentV6.enterX5Broaser starts DiscoveryNotifyCenterActivity rather than a browser. Its
 * menu comes from the test server, so the test waits for the adapter before checking. The menu
 * lists teacher entries such as 作业 but not 成长档案, and tapping 作业 starts the teacher work list.
 */
package net.cylalix.app.eyu.ui.message;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.work.WorkListTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryNotifyCenterActivityTest {

    /** A teacher opens 发现 of the work tab: the teachers' discovery menu; an entry opens like a work-tab app. */
    @Test
    public void teacherOpensDiscoveryMenuEntry() throws Exception {
        JyUser teacher = TestLogin.as("teacher");
        BaseActivity tab = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The app URL is built on the test server's address from the eyu.server system property,
        // with 发现 as the title.
        MainNewFragmentV6.enterX5Broaser(tab, System.getProperty("eyu.server") + "/web/apps/native_823", teacher, "发现");
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(DiscoveryNotifyCenterActivity.class.getName(), intent.getComponent().getClassName());
        DiscoveryNotifyCenterActivity activity = Robolectric.buildActivity(DiscoveryNotifyCenterActivity.class, intent).setup().get();
        RecyclerView menu = activity.findViewById(R.id.rv_menu);
        // The menu is empty until the server's answer arrives, so the checks wait for at least one
        // item.
        waitFor(() -> menu.getAdapter().getItemCount() > 0);

        assertTrue(Screen.shows(activity, "发现"));
        assertTrue(Screen.shows(activity, "作业"));
        // 成长档案 must be absent from the teacher's menu.
        assertFalse(Screen.shows(activity, "成长档案"));
        Screen.tap(activity, "作业");
        assertEquals(WorkListTeacherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
