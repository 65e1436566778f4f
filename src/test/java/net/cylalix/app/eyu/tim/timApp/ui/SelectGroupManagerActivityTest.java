package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

/** The owner who quits a group picks its new owner from the group's teachers, listed on the screen. */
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
        SelectGroupManagerActivity screen = Robolectric.buildActivity(SelectGroupManagerActivity.class, start).setup().get();

        waitFor(() -> Screen.shows(screen, "李老师"));
        assertTrue(Screen.shows(screen, "赵老师"));
        assertNull(Screen.find(screen.getWindow().getDecorView(), "王老师"));
        assertTrue(screen.findViewById(R.id.pinsectionlistview).getHeight() > 400);
    }

    private static Contact contact(String personId, String name) {
        Contact contact = new Contact();
        contact.setPersonId(personId);
        contact.setName(name);
        return contact;
    }
}
