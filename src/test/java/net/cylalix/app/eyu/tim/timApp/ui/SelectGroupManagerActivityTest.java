/*
 * Checks the screen for picking a group's new owner, started as a group's settings start it: with
 * the group id, the group name and three teacher contacts as extras. It waits until the second and
 * third names show, checks that the first contact's name appears nowhere in the window and that
 * the list is over 400 px tall. It then waits until two rows carry a loaded head picture and
 * checks that each of those rows stays under 100 px high.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner who quits a group picks its new owner from the group's teachers, listed on the screen
 * in one-line rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupManagerActivityTest {

    @Test
    public void newOwnerPickerListsTheOtherTeachers() throws Exception {
        TestLogin.as("teacher");
        ArrayList<Contact> teachers = new ArrayList<>();
        teachers.add(contact("pt1", "王老师"));
        teachers.add(contact("pt2", "李老师"));
        teachers.add(contact("pt3", "赵老师"));
        // as GroupChatSettingActivity's 转让群主 starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectGroupManagerActivity.class)
                .putExtra("groupId", "@TYGP#sel1").putExtra("groupName", "教研组").putExtra("members", teachers);
        // setup() takes the activity through create, start and resume, so the list is attached
        // before the waits below.
        SelectGroupManagerActivity screen = Robolectric.buildActivity(SelectGroupManagerActivity.class, start).setup().get();

        // Rows may fill after setup returns, so the first name is polled for instead of checked
        // once.
        waitFor(() -> Screen.shows(screen, "李老师"));
        assertTrue(Screen.shows(screen, "赵老师"));
        assertNull(Screen.find(screen.getWindow().getDecorView(), "王老师"));
        assertTrue(screen.findViewById(R.id.pinsectionlistview).getHeight() > 400);
        // once the head pictures are served, each row stays one line: a small head beside the name
        ListView list = screen.findViewById(R.id.pinsectionlistview);
        // Both conditions are needed: two icon rows must exist, and each must already have a
        // drawable.
        waitFor(() -> heads(list).size() == 2 && heads(list).stream().allMatch(head -> head.getDrawable() != null));
        for (ImageView head : heads(list)) {
            assertTrue(((View) head.getParent()).getHeight() < 100);
        }
    }

    /**
     * Only the rows currently attached as children are visited, not every adapter item. Rows
     * without an R.id.icon view are skipped.
     */
    private static List<ImageView> heads(ListView list) {
        List<ImageView> heads = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView head = list.getChildAt(i).findViewById(R.id.icon);
            if (head != null) {
                heads.add(head);
            }
        }
        return heads;
    }

    /**
     * Only the person id and the name are set; no other field of the contact is filled.
     */
    private static Contact contact(String personId, String name) {
        Contact contact = new Contact();
        contact.setPersonId(personId);
        contact.setName(name);
        return contact;
    }
}
