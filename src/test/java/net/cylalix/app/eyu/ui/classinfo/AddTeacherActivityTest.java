package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;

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
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.tv_ok).performClick();
        waitFor(add::isFinishing);

        assertEquals("葛老师", ((net.cylalix.app.eyu.db.Contact) ClassTab.next(add, AddSuccessActivity.class).getIntent().getSerializableExtra("mContact")).getName());
        assertNotNull(ClassTab.classOf(TestLogin.as("teacher36"), "c37"));
    }
}
