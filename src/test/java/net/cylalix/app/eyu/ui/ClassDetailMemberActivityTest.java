/*
 * Tests for the class member list. Two tests open the member screen through openMembers, for a
 * teacher account logged in with class members and class c4. The first checks the title count and
 * the row order. The second posts a head-teacher change on EventBus while the list is shown and
 * waits for the adapter to be replaced. It then compares the student letter headers before and
 * after. The third goes from the class page's member entry to a student's row and checks that the
 * profile screen receives that student's contact.
 */
package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailMemberActivityTest {

    /** The head teacher opens his class's members: teachers first, then the students, with the parents counted. */
    @Test
    public void headTeacherSeesTeachersStudentsAndParents() throws Exception {
        ClassDetailMemberActivity members = openMembers();
        TextView title = members.findViewById(R.id.title);
        // The title is filled asynchronously, so the test waits for its ending before checking the
        // exact text.
        waitFor(() -> title.getText().toString().endsWith("人"));

        assertEquals("班级成员(5)人", title.getText().toString());
        ListView list = members.findViewById(R.id.lv_group);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Only Contact items count, and header rows are Contacts too, so index 0 holds the
            // teachers' header text.
            if (rows.getItem(i) instanceof Contact) {
                names.add(((Contact) rows.getItem(i)).getName());
            }
        }
        assertEquals("教师(2人)", names.get(0));
        assertTrue(names.toString(), names.indexOf("蒋老师") < names.indexOf("周小杰"));
        assertTrue(names.toString(), names.contains("钱老师") && names.contains("吴小雨"));
    }

    /**
     * The head teacher hands the class to another teacher (ClassAuthActivity's event) while the
     * members are shown: the list is rebuilt and each letter still counts its members once.
     */
    @Test
    public void headTeacherChangeKeepsLetterCounts() throws Exception {
        ClassDetailMemberActivity members = openMembers();
        ListView list = members.findViewById(R.id.lv_group);
        waitFor(() -> list.getAdapter() != null);
        List<String> headers = letterHeaders(list.getAdapter());
        assertTrue(headers.toString(), !headers.isEmpty());
        // Stays null if no row has that name. If the name appears twice, the later row wins.
        String other = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Contact && "钱老师".equals(((Contact) row).getName())) {
                other = ((Contact) row).getPersonId();
            }
        }

        ClassEntity handedOver = new ClassEntity();
        handedOver.headTeacherId = other;
        handedOver.headTeacherName = "钱老师";
        // The current adapter is kept so the wait below can tell when the list installs a new
        // adapter instance.
        ListAdapter shown = list.getAdapter();
        // Code 1 with the new head teacher's id and name is the event the member screen reacts to
        // by rebuilding.
        EventBus.getDefault().post(new EventMsg(handedOver, 1));
        waitFor(() -> list.getAdapter() != shown);

        // The same headers in the same order, with the same counts, mean no letter counted its
        // members twice after the rebuild.
        assertEquals(headers, letterHeaders(list.getAdapter()));
        // Drains leftover main-looper work before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The students' letter headers, e.g. "Z(2人)", in order. */
    private static List<String> letterHeaders(ListAdapter rows) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // A letter header is a Contact with a letter set and no person id; its name holds the
            // header text.
            if (row instanceof Contact && ((Contact) row).getZimu() != null && ((Contact) row).getPersonId() == null) {
                headers.add(((Contact) row).getName());
            }
        }
        return headers;
    }

    /** From the class page's member list the head teacher taps a student's row and gets that student's profile. */
    @Test
    public void memberRowOpensTheMember() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级一班");
        TextView parents = page.findViewById(R.id.tgv_parent).findViewById(R.id.tv_count);
        // The parent count reads "(1)" only once the class data has loaded, so the member entry is
        // tapped after that.
        waitFor(() -> "(1)".contentEquals(parents.getText()));
        page.findViewById(R.id.tv_member).performClick();
        ClassDetailMemberActivity members = ClassTab.next(page, ClassDetailMemberActivity.class);
        waitFor(() -> Screen.shows(members, "韩小雪"));

        Screen.tap(members, "韩小雪");
        ClassUserInfoActivity student = ClassTab.next(members, ClassUserInfoActivity.class);
        // The profile screen gets the tapped student as the serializable "contact" extra.
        assertEquals("ps36", ((Contact) student.getIntent().getSerializableExtra("contact")).getPersonId());
    }

    /** teacher26 opens the members of his class c4 as the class page opens them. */
    private static ClassDetailMemberActivity openMembers() throws Exception {
        // The class entity comes from the member-loaded login, so enterIn starts the screen with
        // class c4's data.
        ClassEntity classEntity = ClassTab.classOf(TestLogin.withClassMembers("teacher26"), "c4");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassDetailMemberActivity.enterIn(host, classEntity);
        return Robolectric.buildActivity(ClassDetailMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
