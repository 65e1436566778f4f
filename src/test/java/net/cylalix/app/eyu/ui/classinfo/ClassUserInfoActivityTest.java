package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassUserInfoActivityTest {

    /** The head teacher opens a student from the member list, sees the student and removes them from the class. */
    @Test
    public void headTeacherSeesStudentAndRemovesHim() throws Exception {
        JyUser teacher = TestLogin.as("teacher26");
        ClassEntity classEntity = ClassTab.classOf(teacher, "c5");
        Contact contact = new Contact();
        contact.setPersonId("ps26");
        contact.setName("郑小龙");

        // As ClassDetailMemberActivity.onItemClick -> ClassUserInfoActivity.enterIn(context, contact, classEntity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassUserInfoActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("classEntity", classEntity);
        ClassUserInfoActivity activity = Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
        View askOut = activity.findViewById(R.id.ll_askOut);
        // the remove button and the name come with two replies
        TextView name = activity.findViewById(R.id.tv_name);
        waitFor(() -> askOut.getVisibility() == View.VISIBLE && name.getText().length() > 0);

        assertEquals("郑小龙", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("五年级二班", ((TextView) activity.findViewById(R.id.tvClass)).getText().toString());

        askOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ClassDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the student's next login no longer has the class
        assertNull(ClassTab.classOf(TestLogin.as("student26"), "c5"));
    }

    /** The head teacher opens a teacher from the class page and gives him another subject in the subject picker; the school server keeps it. */
    @Test
    public void headTeacherChangesTeachersSubject() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级一班");
        ClassTab.tapCell(page, R.id.tgv_teacher, "苏老师");
        ClassUserInfoActivity teacher = ClassTab.next(page, ClassUserInfoActivity.class);
        TextView subject = teacher.findViewById(R.id.subject_name);
        Views.idle();

        pickSubject(teacher, "数学");
        waitFor(() -> "数学".contentEquals(subject.getText()));

        assertEquals("数学", subject.getText().toString());
        assertTrue(StandIn.post("/aamif/rest/classInfo/manage/querySingle", "{\"classId\":\"c35\"}").contains("\"subjectName\":\"数学\""));
    }

    /** A teacher's new subject in one of his classes leaves his subject in his other class as it was. */
    @Test
    public void subjectChangeStaysInItsClass() throws Exception {
        ClassDetailActivity first = ClassTab.openClass("teacher542", "六年级一班");
        ClassTab.tapCell(first, R.id.tgv_teacher, "姜老师");
        ClassUserInfoActivity teacher = ClassTab.next(first, ClassUserInfoActivity.class);
        TextView changed = teacher.findViewById(R.id.subject_name);
        Views.idle();
        pickSubject(teacher, "数学");
        waitFor(() -> "数学".contentEquals(changed.getText()));

        ClassDetailActivity second = ClassTab.openClass("teacher542", "六年级二班");
        ClassTab.tapCell(second, R.id.tgv_teacher, "姜老师");
        ClassUserInfoActivity other = ClassTab.next(second, ClassUserInfoActivity.class);
        TextView kept = other.findViewById(R.id.subject_name);
        waitFor(() -> kept.getText().length() > 0);
        Views.idle();
        assertEquals("语文", kept.getText().toString());
    }

    /** A parent's profile opened from the class page lists the parent's child with the child's class. */
    @Test
    public void parentsProfileShowsChildsClass() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级一班");
        ClassTab.tapCell(page, R.id.tgv_parent, "沈小华家长");
        ClassUserInfoActivity parent = ClassTab.next(page, ClassUserInfoActivity.class);
        waitFor(() -> Screen.shows(parent, "七年级一班"));

        assertTrue(Screen.shows(parent, "Ta的孩子"));
        assertTrue(Screen.shows(parent, "沈小华"));
        assertTrue(Screen.shows(parent, "七年级一班"));
    }

    /** The master of a teaching class opens a student from its page and asks him out: the school server no longer has him in it. */
    @Test
    public void masterRemovesTeachingClassMember() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher52", "语文拓展班");
        ClassTab.tapCell(page, R.id.tgv_student, "褚小乐");
        ClassUserInfoActivity student = ClassTab.next(page, ClassUserInfoActivity.class);
        View askOut = student.findViewById(R.id.ll_askOut);
        waitFor(() -> askOut.getVisibility() == View.VISIBLE);

        askOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(student).peekNextStartedActivity() != null);

        assertTrue(ShadowToast.showedToast("请出成功"));
        assertEquals(ClassDetailActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ClassSettingActivityTest.groupInfo("g522").toString().contains("ps521"));
        assertNull(ClassTab.teachingClassOf(TestLogin.as("student521"), "g522"));
    }

    /** Picks the subject in the teacher's subject picker and confirms it. */
    private static void pickSubject(ClassUserInfoActivity teacher, String name) {
        teacher.findViewById(R.id.settings_teach_subject).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Views.layout(picker);
        RecyclerView subjects = picker.findViewById(R.id.wheelview);
        Views.layout(picker);
        ((View) Views.withText(subjects, name).getParent()).performClick();
        picker.findViewById(R.id.confirm).performClick();
    }
}
