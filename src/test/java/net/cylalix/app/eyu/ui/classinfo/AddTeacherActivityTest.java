/*
 * Covers adding teachers to a class as its head teacher. In the first test, the class page's add
 * cell leads to the school's teachers, then the add screen and its subject dialog, and finally the
 * success screen. A fresh login as the added teacher must then hold the class. In the second test,
 * a student is added and then two teachers in quick succession from the member list, and the
 * reopened class page must keep every one of them. addWithSubject performs each teacher add there
 * and returns the finished add screen.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddTeacherActivityTest {

    /** The head teacher adds a school teacher to his class with a subject; the teacher's next login has the class. */
    @Test
    public void headTeacherAddsTeacherWithSubject() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级三班");
        // The teacher grid's add cell opens the school's teacher list.
        ClassTab.tapCell(page, R.id.tgv_teacher, "添加");
        ClassMemberActivity school = ClassTab.next(page, ClassMemberActivity.class);
        waitFor(() -> Screen.shows(school, "葛老师"));
        Screen.tap(school, "葛老师");
        AddTeacherActivity add = ClassTab.next(school, AddTeacherActivity.class);
        assertEquals("葛老师", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());

        add.findViewById(R.id.rl_subject).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("语文", ((TextView) add.findViewById(R.id.tv_choose)).getText().toString());
        // Runs pending main-thread work so the chosen subject is in place before the ok tap sends
        // the add.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.tv_ok).performClick();
        // The add screen finishes only after the add is done, and only then is the success screen
        // started from it.
        waitFor(add::isFinishing);

        // The success screen receives the added teacher as the serializable extra "mContact".
        assertEquals("葛老师", ((Contact) ClassTab.next(add, AddSuccessActivity.class).getIntent().getSerializableExtra("mContact")).getName());
        // TestLogin.as returns the newly logged-in user, whose class list must now contain the
        // class the head teacher added him to.
        assertNotNull(ClassTab.classOf(TestLogin.as("teacher36"), "c37"));
    }

    /**
     * From the member list the head teacher adds a student, then from the school's teachers 庄老师
     * and 左老师 (语文 each), back at once after each add (before the class page it opens has
     * loaded): each roster sent keeps those added before, 庄老师 with his subject.
     */
    @Test
    public void laterAddsKeepMembersAddedBefore() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher45c1", "八年级一班");
        page.findViewById(R.id.tv_member).performClick();
        ClassDetailMemberActivity members = ClassTab.next(page, ClassDetailMemberActivity.class);
        // The member list's right button opens a dialog; the row is the clickable parent of the
        // label text.
        members.findViewById(R.id.rightBtn).performClick();
        ((View) Views.inDialog("添加学生").getParent()).performClick();
        ClassManagementAddMemberByTeacherActivity student = ClassTab.next(members, ClassManagementAddMemberByTeacherActivity.class);
        ((EditText) student.findViewById(R.id.et_name)).setText("左小宁");
        ((EditText) student.findViewById(R.id.et_phone)).setText("13700004505");
        student.findViewById(R.id.tv_ok).performClick();
        // Waiting here keeps the next dialog and started screen from mixing with the student add.
        waitFor(student::isFinishing);

        members.findViewById(R.id.rightBtn).performClick();
        ((View) Views.inDialog("添加教师").getParent()).performClick();
        ClassMemberActivity school = ClassTab.next(members, ClassMemberActivity.class);
        addWithSubject(school, "庄老师");
        // The second teacher is added right after the first, without waiting for the class page
        // the first add opens, which is the case under test.
        AddSuccessActivity done = ClassTab.next(addWithSubject(school, "左老师"), AddSuccessActivity.class);
        // Saving on the success screen opens the class page again.
        done.findViewById(R.id.btn_save).performClick();

        ClassDetailActivity again = ClassTab.next(done, ClassDetailActivity.class);
        // The page is complete once the last teacher added shows; checking the grid earlier could
        // see an old roster.
        waitFor(() -> Views.texts(again.findViewById(R.id.tgv_teacher)).contains("左老师"));
        assertTrue(Views.texts(again.findViewById(R.id.tgv_student)).contains("左小宁"));
        // The exact grid order is header, count, more cell, the three teachers and the add cell;
        // the count of 3 proves that neither earlier add was dropped.
        assertEquals(Arrays.asList("教师", "(3)", "更多", "庄老师", "祝老师", "左老师", "添加"), Views.texts(again.findViewById(R.id.tgv_teacher)));
        ClassTab.tapCell(again, R.id.tgv_teacher, "庄老师");
        ClassUserInfoActivity zhuang = ClassTab.next(again, ClassUserInfoActivity.class);
        TextView subject = zhuang.findViewById(R.id.subject_name);
        // The profile loads the subject asynchronously.
        waitFor(() -> "语文".contentEquals(subject.getText()));
        assertEquals("语文", subject.getText().toString());
    }

    /**
     * Scrolls the school's teachers to the teacher (rows may be tall with head pictures), taps him,
     * picks the first subject and adds him: the add screen, finished.
     */
    private static AddTeacherActivity addWithSubject(ClassMemberActivity school, String name) throws InterruptedException {
        ListView list = school.findViewById(R.id.lv_group);
        // Requires more than one item before searching, because the list fills asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only Contact items are compared, so header rows are skipped; if several rows carry
            // the name, the last one is selected.
            if (list.getAdapter().getItem(i) instanceof Contact && name.equals(((Contact) list.getAdapter().getItem(i)).getName())) {
                // Scrolling the row into view lets Screen.tap find it by its text, even when tall
                // rows push it off screen.
                list.setSelection(i);
            }
        }
        Screen.tap(school, name);
        AddTeacherActivity add = ClassTab.next(school, AddTeacherActivity.class);
        add.findViewById(R.id.rl_subject).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog unchanged takes the first subject.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.tv_ok).performClick();
        // Returns only once the add is sent and the screen has finished, so the caller can read
        // the success screen it started.
        waitFor(add::isFinishing);
        return add;
    }
}
