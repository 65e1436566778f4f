/*
 * Drives MainActivity in Robolectric after a teacher login, switches its tab host to the contacts
 * tab and checks what that tab's fragment shows. The first test waits for department and teacher
 * rows. The second opens the title bar's "+" popup, checks its five entries in order and follows
 * 发起群聊 to the contact picker. Each test ends by idling the main looper so queued work runs before
 * teardown.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;

import java.util.Arrays;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactMainFragmentTest {

    /** A teacher opens the 通讯录 tab: the school's departments and the teachers in none of them are listed. */
    @Test
    public void contactsTabListsDepartmentsAndTeachers() throws Exception {
        // LoginScreen.logIn returns the intent the activity is built with, so MainActivity starts
        // as the logged-in teacher.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginScreen.logIn("teacher", "123456")).setup().get();
        TabHost host = main.findViewById(android.R.id.tabhost);
        // The tag is the fragment's simple class name; the container check below confirms that it
        // selects ContactMainFragment.
        host.setCurrentTabByTag(ContactMainFragment.class.getSimpleName());
        // The rows load asynchronously, so the test polls until a department with its head count
        // and a teacher both appear.
        waitFor(() -> Screen.shows(main, "语文教研组(2)") && Screen.shows(main, "孙老师"));

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactMainFragment);
        assertTrue(Screen.shows(main, "数学教研组(1)"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar's "+" lists a teacher's operations; 发起群聊 opens the contact picker for a group. */
    @Test
    public void plusMenuListsTheTeachersOperations() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginScreen.logIn("teacher", "123456")).setup().get();
        TabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(ContactMainFragment.class.getSimpleName());
        // Idling lets the tab switch commit the fragment, so its view and title bar exist for the
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        TitleActionBar titleBar = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.title_bar);
        titleBar.getMoreOptBtn().performClick();

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View content = menu.getContentView();
        // The popup content is laid out by hand before its texts are read in display order.
        Views.layout(content);
        assertEquals(Arrays.asList("发起群聊", "班级讨论", "发" + main.getString(R.string.user_harvest), "发通知", "扫一扫"), Views.texts(content));
        View row = Views.withText(content, "发起群聊");
        // The matching text view may carry no listener itself, so the loop climbs to the nearest
        // ancestor that has one and clicks that.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertFalse(menu.isShowing());
        assertEquals(V6SelectContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
