/*
 * Checks that the friend list opened from the contacts tab loads a logged-in teacher's friends
 * from the test server, and that tapping one starts ClassUserInfoActivity with that friend as a
 * Contact.
 */
package net.cylalix.app.eyu.ui.addressbook;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    /** A teacher opens 好友 in the contacts tab: his friends come from the server; tapping one opens the profile. */
    @Test
    public void friendsComeFromServerAndOpenProfile() throws Exception {
        LoginScreen.logIn("teacher", "123456");

        // As ContactMainFragment's "好友" row: nextPage(FriendListActivity.class)
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class)).setup().get();
        // The list fills asynchronously, so the test polls until the friend's name is on screen
        // before tapping it.
        waitFor(() -> Screen.shows(activity, "赵老师"));

        Screen.tap(activity, "赵老师");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("pt3", ((Contact) profile.getSerializableExtra("contact")).getPersonId());
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
