package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberInvitationActivityTest {

    /** The head teacher invites a student's father by SMS from the class page; the father's phone gets his account and he logs in to the class with it. */
    @Test
    public void headTeacherInvitesParentBySms() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级三班");
        ClassTab.tapCell(page, R.id.tgv_student, "添加");
        MemberInvitationActivity invitation = ClassTab.next(page, MemberInvitationActivity.class);
        Spinner student = invitation.findViewById(R.id.sp_student);
        waitFor(() -> student.getCount() > 0);
        // the class's seeded student; others may have been added to the class since
        for (int i = 0; i < student.getCount(); i++) {
            if ("冯小伟".equals(student.getItemAtPosition(i))) {
                student.setSelection(i);
            }
        }

        assertEquals("冯小伟", student.getSelectedItem());
        ((Spinner) invitation.findViewById(R.id.sp_relation)).setSelection(1);
        ((EditText) invitation.findViewById(R.id.et_phone)).setText("13900000037");
        invitation.findViewById(R.id.tv_send).performClick();
        waitFor(invitation::isFinishing);

        assertTrue(invitation.isFinishing());
        String inbox = StandIn.get("/sms/13900000037");
        assertTrue(inbox, inbox.contains("冯小伟爸爸您好，苏老师邀请您加入冯小伟的班级。登录账号：13900000037"));
        assertNotNull(ClassTab.classOf(TestLogin.as("13900000037"), "c37"));
    }
}
