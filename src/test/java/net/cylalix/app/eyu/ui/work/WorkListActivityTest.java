/*
 * Covers the two homework lists: the student list started directly, and the teacher list reached
 * from the work tab's web-app entry. Each test waits for rows to load, then taps a row or control
 * and checks the started intent or the rows that remain.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.find;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.shows;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkListActivityTest {

    /** A student opens "练习" from the "+" menu: all work of the class; a row opens its detail; "未完成" keeps what is not done. */
    @Test
    public void studentListsWorkAndOpensOne() throws Exception {
        login("student");
        // as MoreOperateAdapter's HOMEWORK item starts it
        WorkListStudentActivity activity = Robolectric.buildActivity(WorkListStudentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkListStudentActivity.class)).setup().get();
        assertTrue(waitShows(activity, "【作业】朗读《秋天的雨》并写出三个比喻句"));
        assertTrue(shows(activity, "【导学案】《秋天的雨》导学案"));
        assertTrue(shows(activity, "【考试】第三单元测验"));

        // Tapping a homework row starts WorkDetailActivity with the homework id in EXTRA_HW_ID.
        find(activity.getWindow().getDecorView(), "【作业】朗读《秋天的雨》").get(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("hw1", detail.getStringExtra(WorkDetailActivity.EXTRA_HW_ID));

        click(activity, "未完成", 0);
        // The wait for the homework to vanish comes before checking the notice, so the asserts see
        // the filtered list and not the old one.
        waitFor(() -> !shows(activity, "【作业】朗读《秋天的雨》"));
        assertTrue(waitShows(activity, "【通知】明天带上语文课本和字典"));
        assertFalse(shows(activity, "【作业】朗读《秋天的雨》"));
    }

    /** A teacher opens the homework app of the work tab and deletes a homework of the own. */
    @Test
    public void teacherDeletesHomework() throws Exception {
        JyUser teacher = login("teacher");
        // A bare BaseActivity hosts the call, so the started intent can be read from its shadow.
        BaseActivity tab = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // enterX5Broaser is given the app's address, the user and a title; for this address it
        // starts WorkListTeacherActivity, as the assert checks.
        MainNewFragmentV6.enterX5Broaser(tab, "http://apps.example/native_825", teacher, "作业");
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(WorkListTeacherActivity.class.getName(), intent.getComponent().getClassName());
        WorkListTeacherActivity activity = Robolectric.buildActivity(WorkListTeacherActivity.class, intent).setup().get();
        assertTrue(waitShows(activity, "【作业】预习第四课（布置错了，待删除）"));

        TextView row = find(activity.getWindow().getDecorView(), "【作业】预习第四课").get(0);
        android.view.ViewGroup list = (android.view.ViewGroup) row.getParent();
        // The delete control is the view two places after the title in the same parent; tapping it
        // must remove the row.
        list.getChildAt(list.indexOfChild(row) + 2).performClick();
        waitFor(() -> !shows(activity, "【作业】预习第四课"));
        // The row's disappearance is awaited first, then another row is checked to show the list
        // was reloaded, not emptied.
        assertTrue(waitShows(activity, "【作业】朗读《秋天的雨》"));
        assertFalse(shows(activity, "【作业】预习第四课"));
    }
}
