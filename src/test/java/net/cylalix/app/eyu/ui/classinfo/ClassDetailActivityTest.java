package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest {

    /** The head teacher taps his class on the class tab: its page shows teachers, students and parents from the school server, and a student's avatar opens the student. */
    @Test
    public void headTeacherSeesClassMembersAndOpensStudent() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级一班");
        TextView parents = page.findViewById(R.id.tgv_parent).findViewById(R.id.tv_count);
        waitFor(() -> "(1)".contentEquals(parents.getText()));

        assertEquals("七年级一班", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("班级号: 35CD0101", ((TextView) page.findViewById(R.id.tv_class_code)).getText().toString());
        assertEquals("(1)", ((TextView) page.findViewById(R.id.tgv_teacher).findViewById(R.id.tv_count)).getText().toString());
        assertEquals("(2)", ((TextView) page.findViewById(R.id.tgv_student).findViewById(R.id.tv_count)).getText().toString());
        Screen.layout(page);
        View students = page.findViewById(R.id.tgv_student);
        assertTrue(Views.texts(students).toString(), Views.texts(students).containsAll(java.util.Arrays.asList("学生", "沈小华", "韩小雪", "添加")));
        assertTrue(Views.texts(page.findViewById(R.id.tgv_parent)).contains("沈小华家长"));

        ClassTab.tapCell(page, R.id.tgv_student, "韩小雪");
        ClassUserInfoActivity student = ClassTab.next(page, ClassUserInfoActivity.class);
        assertEquals("ps36", ((Contact) student.getIntent().getSerializableExtra("contact")).getPersonId());
    }

    /** A student taps his teaching class on the class tab: its page shows its teachers and students from the school server's group info. */
    @Test
    public void memberSeesTeachingClassMembers() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("student52", "数学提高班");
        TextView teachers = page.findViewById(R.id.tgv_teacher).findViewById(R.id.tv_count);

        assertEquals("班级号: 520101", ((TextView) page.findViewById(R.id.tv_class_code)).getText().toString());
        assertEquals("(2)", teachers.getText().toString());
        assertEquals("(1)", ((TextView) page.findViewById(R.id.tgv_student).findViewById(R.id.tv_count)).getText().toString());
        Screen.layout(page);
        assertTrue(Views.texts(page.findViewById(R.id.tgv_teacher)).containsAll(java.util.Arrays.asList("陆老师", "柳老师")));
        assertTrue(Views.texts(page.findViewById(R.id.tgv_student)).contains("秦小安"));
    }

    /** A member of a teaching class opens its members from its page: the students are headed by their pinyin initial (秦小安 under Q), and no 退出班级 there, as the ordinary classes' request to leave knows no teaching class (he leaves from 班级设置). */
    @Test
    public void teachingClassMembersOfferNoRequestToLeave() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("student52", "数学提高班");
        page.findViewById(R.id.tv_member).performClick();
        ClassDetailMemberActivity members = ClassTab.next(page, ClassDetailMemberActivity.class);
        TextView title = members.findViewById(R.id.title);
        waitFor(() -> title.getText().toString().endsWith("人") && Screen.shows(members, "秦小安"));

        List<String> rows = Views.texts(members.findViewById(R.id.lv_group));
        assertEquals(rows.toString(), rows.indexOf("秦小安") - 1, rows.indexOf("Q(1人)"));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("教师(2人)", "陆老师", "柳老师")));
        assertFalse(members.findViewById(R.id.tv_retreat).isShown());
    }
}
