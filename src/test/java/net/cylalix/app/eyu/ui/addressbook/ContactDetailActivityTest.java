package net.cylalix.app.eyu.ui.addressbook;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    /** A contact's profile shows what the server knows of him: school, role, main subject and the class he teaches. */
    @Test
    public void profileShowsServerInfo() throws Exception {
        ContactDetailActivity activity = openLi();
        waitFor(() -> Screen.shows(activity, "数学") && Screen.shows(activity, "三年级一班"));

        assertTrue(Screen.shows(activity, "数学"));
        assertTrue(Screen.shows(activity, "三年级一班"));
        assertTrue(Screen.shows(activity, "示范实验小学"));
        assertTrue(Screen.shows(activity, "老师"));
        assertTrue(Screen.shows(activity, "13800000002"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contact he was handed has no number; the profile shows the one the server knows, and 呼叫 dials that number. */
    @Test
    public void callDialsTheNumberShown() throws Exception {
        ContactDetailActivity activity = openLi();
        waitFor(() -> Screen.shows(activity, "13800000002"));
        Screen.tap(activity, "13800000002");
        ((View) Views.inDialog("呼叫").getParent()).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 王老师 opens 李老师's profile, handed a contact with his id and name only. */
    private static ContactDetailActivity openLi() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        Contact contact = new Contact();
        contact.setPersonId("pt2");
        contact.setName("李老师");

        return Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("contact", contact)).setup().get();
    }
}
