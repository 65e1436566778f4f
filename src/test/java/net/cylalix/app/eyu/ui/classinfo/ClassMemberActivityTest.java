/*
 * Tests ClassMemberActivity when it adds a teacher, reached two ways: from
 * ClassDetailMemberActivity's action sheet for a class, and from a teaching class's page. In both,
 * the test waits for the list of school teachers, reads names from the adapter's Contact items,
 * taps a teacher already in the class to get the refusal toast and then another to go on. The
 * first test stops at the next screen started; the second confirms and checks the server's group
 * info through ClassSettingActivityTest.groupInfo.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassMemberActivityTest {

    /**
     * The head teacher adds a teacher from the class's members: the school's teachers are listed;
     * one already in the class is refused, another goes on to be added.
     */
    @Test
    public void headTeacherPicksSchoolTeacherToAdd() throws Exception {
        // classOf picks class c4 from the login's classes; enterIn on a bare Activity records the
        // intent that builds the member screen.
        JyUser teacher = TestLogin.withClassMembers("teacher26");
        ClassEntity classEntity = ClassTab.classOf(teacher, "c4");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassDetailMemberActivity.enterIn(host, classEntity);
        ClassDetailMemberActivity members = Robolectric.buildActivity(ClassDetailMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = members.findViewById(R.id.title);
        // The title ends with 人 once the member count has loaded; the menu is used only after
        // that.
        waitFor(() -> title.getText().toString().endsWith("人"));

        // rightBtn opens an action sheet; its 添加教师 row starts ClassMemberActivity.
        members.findViewById(R.id.rightBtn).performClick();
        ClassSettingActivityTest.clickSheetItem("添加教师");
        ClassMemberActivity add = Robolectric.buildActivity(ClassMemberActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        ListView list = add.findViewById(R.id.lv_group);
        waitFor(() -> list.getAdapter() != null);

        assertEquals("添加教师", ((TextView) add.findViewById(R.id.title)).getText().toString());
        List<String> names = new ArrayList<>();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((Contact) rows.getItem(i)).getName());
        }
        assertTrue(names.toString(), names.contains("王老师") && names.contains("钱老师") && names.contains("赵老师"));
        // performItemClick gets the position found in names, with no view and id 0.
        list.performItemClick(null, names.indexOf("钱老师"), 0);
        assertTrue(ShadowToast.showedToast("该教师已在本班级~"));
        list.performItemClick(null, names.indexOf("王老师"), 0);
        // A teacher not yet in the class leads on to AddTeacherActivity instead of a toast.
        assertEquals(AddTeacherActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The master of a teaching class adds a school teacher from its page: a teacher already in it
     * is refused, the one he confirms is a member on the school server.
     */
    @Test
    public void masterAddsTeacherToTeachingClass() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher52", "语文拓展班");
        ClassTab.tapCell(page, R.id.tgv_teacher, "添加");
        ClassMemberActivity add = ClassTab.next(page, ClassMemberActivity.class);
        ListView list = add.findViewById(R.id.lv_group);
        // Waits for at least one row, not just an adapter, since the names are read straight
        // after.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }

        list.performItemClick(null, names.indexOf("柳老师"), 0);
        assertTrue(ShadowToast.showedToast("该教师已在本班级~"));
        list.performItemClick(null, names.indexOf("邱老师"), 0);
        // Here the pick asks for confirmation in a dialog; its confirm sends the add, and the wait
        // is for the next screen to start.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

        assertEquals(AddSuccessActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The server's info for teaching class g522 must now list the added teacher's personId.
        assertTrue(ClassSettingActivityTest.groupInfo("g522").toString().contains("\"personId\":\"pt522\""));
    }
}
