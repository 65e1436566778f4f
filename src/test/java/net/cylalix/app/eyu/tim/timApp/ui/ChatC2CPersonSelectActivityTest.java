/*
 * Builds two teacher Contacts and starts the picker through launchSelf from a host activity, as a
 * student's tab would. It then builds the picker from the captured intent and checks that the
 * title and names show. Tapping one teacher must start C2CChatActivity addressed to that teacher's
 * IM identity.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A student picks one of the teachers he is given and chats with him. */
@RunWith(RobolectricTestRunner.class)
public class ChatC2CPersonSelectActivityTest {

    @Test
    public void pickedTeacherOpensTheChat() throws Exception {
        ChatLogin.login("student");
        ArrayList<Contact> teachers = new ArrayList<>();
        // Each pair is person id then display name.
        for (String[] t : new String[][]{{"pt1", "王老师"}, {"pt2", "李老师"}}) {
            Contact contact = new Contact();
            contact.setPersonId(t[0]);
            contact.setName(t[1]);
            teachers.add(contact);
        }
        // as the student's message tab starts it with the class's teachers
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatC2CPersonSelectActivity.launchSelf(host, 2, "选择联系人", teachers, "");
        ChatC2CPersonSelectActivity picker = Robolectric.buildActivity(ChatC2CPersonSelectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertTrue(Screen.shows(picker, "选择联系人"));
        assertTrue(Screen.shows(picker, "王老师"));
        Screen.tap(picker, "李老师");
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(C2CChatActivity.class.getName(), chat.getComponent().getClassName());
        // Picking 李老师 (pt2) gives "410000pt2", so the chat is addressed by the picked contact's
        // person id, not by its position in the list.
        assertEquals("410000pt2", chat.getStringExtra("identify"));
    }
}
