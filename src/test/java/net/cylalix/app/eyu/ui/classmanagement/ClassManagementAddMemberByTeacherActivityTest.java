/*
 * Walks the head teacher's add-student flow from end to end: class page, member list, add dialog,
 * form and success screen. The new student's phone then backs two checks. One is the SMS text
 * recorded at /sms/ plus the phone number, and the other is a login with that phone as the
 * account, which must return the typed name.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.AddSuccessActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassManagementAddMemberByTeacherActivityTest {

    /** From the member list the head teacher adds a student by name and phone; the student is told by SMS and logs in with the phone. */
    @Test
    public void headTeacherAddsStudent() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级三班");
        page.findViewById(R.id.tv_member).performClick();
        ClassDetailMemberActivity members = ClassTab.next(page, ClassDetailMemberActivity.class);
        members.findViewById(R.id.rightBtn).performClick();
        ((View) Views.inDialog("添加学生").getParent()).performClick();
        ClassManagementAddMemberByTeacherActivity add = ClassTab.next(members, ClassManagementAddMemberByTeacherActivity.class);

        ((EditText) add.findViewById(R.id.et_name)).setText("冯小丽");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000037");
        add.findViewById(R.id.tv_ok).performClick();
        // The form finishes after the add reply, and the success screen is the activity it
        // started.
        waitFor(add::isFinishing);
        AddSuccessActivity success = ClassTab.next(add, AddSuccessActivity.class);
        // StandIn.get can throw before the message exists. Errors are read as false, so the wait
        // goes on instead of failing.
        waitFor(() -> {
            try {
                return StandIn.get("/sms/13700000037").contains("冯小丽");
            } catch (Exception e) {
                return false;
            }
        });

        assertTrue(StandIn.get("/sms/13700000037").contains("冯小丽您好，您已被添加为班级成员，请登录"));
        // Saving on the success screen must start the class page.
        success.findViewById(R.id.btn_save).performClick();
        assertEquals(ClassDetailActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the phone as the account proves that the account was created under the
        // typed name.
        assertEquals("冯小丽", TestLogin.as("13700000037").getName());
    }
}
