package net.cylalix.app.eyu.ui.contact_v6;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactMainFragmentTest {

    /** A teacher opens the 通讯录 tab: the school's departments and the teachers in none of them are listed. */
    @Test
    public void contactsTabListsDepartmentsAndTeachers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginScreen.logIn("teacher", "123456")).setup().get();
        TabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(ContactMainFragment.class.getSimpleName());
        waitFor(() -> Screen.shows(main, "语文教研组(2)") && Screen.shows(main, "孙老师"));

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactMainFragment);
        assertTrue(Screen.shows(main, "数学教研组(1)"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
