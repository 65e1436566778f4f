package net.cylalix.app.eyu.ui.contact;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /**
     * The older contacts screen loads the address book of the teacher's classes from the server
     * into the phone's contacts; opened again, it lists the class's other teacher.
     */
    @Test
    public void addressBookLoadsIntoContacts() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        ContactDao contacts = EyuApplication.I.getDaoSession().getContactDao();

        // As ChooseContactActivity's 选择新联系人 for a user without the teacher page: ContactActivity.enterIn
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("chooseType", 2);
        Robolectric.buildActivity(ContactActivity.class, intent).setup();
        waitFor(() -> contacts.loadAll().size() == 4);
        assertEquals(List.of("teacher 李老师 c1", "student 张小明 c1", "student 刘小红 c1", "parent 张小明家长 c1"), rows(contacts));

        ContactActivity again = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        waitFor(() -> Screen.shows(again, "李老师"));
        assertTrue(Screen.shows(again, "李老师"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened the first time, with nothing stored yet, the screen lists the address book the server sends. */
    @Test
    public void firstOpenListsAddressBook() throws Exception {
        LoginScreen.logIn("teacher", "123456");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("chooseType", 2);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        waitFor(() -> Screen.shows(activity, "李老师"));
        assertTrue(Screen.shows(activity, "李老师"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ContactDao contacts) {
        List<String> rows = new ArrayList<>();
        for (Contact contact : contacts.loadAll()) {
            rows.add(contact.getType() + " " + contact.getName() + " " + contact.getClassid());
        }
        return rows;
    }
}
