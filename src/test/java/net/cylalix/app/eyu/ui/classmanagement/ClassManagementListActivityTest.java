/*
 * Opens the my-classes list for a logged-in teacher and waits for the classes the server sends to
 * appear. It then taps one class and checks the class page that the tap starts.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassManagementListActivityTest {

    /** "My classes" lists the teacher's classes from the school server, and one opens its class page. */
    @Test
    public void teacherListsClassesAndOpensOne() throws Exception {
        TestLogin.as("teacher35");
        // as the me tab's 我的班级 starts it
        Activity list = Robolectric.buildActivity(ClassManagementListActivity.class,
                new Intent().setClassName("net.cylalix.app.eyu", ClassManagementListActivity.class.getName())).setup().get();
        // Waiting for one class name shows the reply has been applied, so the other name is
        // checked without a wait.
        waitFor(() -> Screen.shows(list, "七年级三班"));

        assertTrue(Screen.shows(list, "七年级一班"));
        Screen.tap(list, "七年级三班");
        ClassDetailActivity page = ClassTab.next(list, ClassDetailActivity.class);
        // The class code on the opened page confirms that the tap opened 七年级三班 and not the other
        // listed class.
        assertEquals("班级号: 35CD0103", ((android.widget.TextView) page.findViewById(net.cylalix.app.eyu.R.id.tv_class_code)).getText().toString());
    }
}
