package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {

    /** A teacher opens the Class tab: his class from login is listed, and its head teacher comes from the school server. */
    @Test
    public void classTabListsUsersClassWithHeadTeacher() throws Exception {
        TestLogin.as("teacher");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();

        LinearLayout list = (LinearLayout) host.findViewById(R.id.my_create_class_layout);
        TextView teacher = (TextView) list.getChildAt(0).findViewById(R.id.tv_class_code);
        waitFor(() -> teacher.getText().toString().startsWith("班主任"));

        assertEquals(1, list.getChildCount());
        assertEquals("三年级一班", ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("班级号: 300101", ((TextView) list.getChildAt(0).findViewById(R.id.chengyuan_count)).getText().toString());
        assertEquals("班主任: 王老师", teacher.getText().toString());
    }
}
