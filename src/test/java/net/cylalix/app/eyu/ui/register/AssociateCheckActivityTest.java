/*
 * Tests binding a parent from a student's settings: 绑定家长 opens AssociateCheckActivity, and the
 * test fills its form against the test server. texts() reads the phone's messages from the
 * server's /sms/<phone> record. The code has to be requested before the add, and it is taken from
 * the first message the phone gets. The second message carries the new account's starting
 * password, which a final login confirms.
 */
package net.cylalix.app.eyu.ui.register;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssociateCheckActivityTest {

    /**
     * 绑定家长 in a student's settings lists the linked parent; the student adds 爸爸 by his phone
     * and the code texted to it: the platform opens his account, tells him by text, and the list
     * shows him.
     */
    @Test
    public void studentAddsParentWithTextedCode() throws Exception {
        LoginScreen.logIn("student34", "123456");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // bind_child in the settings opens the parent list screen; its intent is caught and built
        // below.
        settings.findViewById(R.id.bind_child).performClick();
        AssociateCheckActivity screen = Robolectric.buildActivity(AssociateCheckActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Waits for the row of the parent who is already linked, which shows the list has loaded.
        waitFor(() -> Screen.shows(screen, "钱小朋妈妈  妈妈"));
        assertTrue(Screen.shows(screen, "钱小朋妈妈  妈妈"));

        ((Spinner) screen.findViewById(R.id.sp_relation)).setSelection(1);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000343");
        // Asks for a code for the typed phone. The relation at spinner position 1 is what the new
        // row later shows as 爸爸.
        screen.findViewById(R.id.codeBtn).performClick();
        // Polls until exactly one message, the code, has arrived. texts() returns an empty array
        // while the server has none, so polling goes on instead of throwing.
        waitFor(() -> texts("13900000343").length() == 1);
        ((EditText) screen.findViewById(R.id.securityCode)).setText(texts("13900000343").getString(0).substring(6, 12));
        // The code typed above is characters 6 to 11 of that first message; adding then creates
        // the parent account.
        screen.findViewById(R.id.add).performClick();
        waitFor(() -> Screen.shows(screen, "钱小朋家长  爸爸"));
        assertTrue(Screen.shows(screen, "钱小朋家长  爸爸"));
        assertTrue(Screen.shows(screen, "钱小朋妈妈  妈妈"));
        // The second message is the notice of the new account, with its starting password
        // 12345678.
        assertEquals("您已成为钱小朋的家长，账号13900000343，初始密码12345678。", texts("13900000343").getString(1));
        // Logging in with that password reaches MainActivity, so the account exists on the
        // platform.
        assertEquals(MainActivity.class.getName(), LoginScreen.logIn("13900000343", "12345678").getComponent().getClassName());
    }

    /** What the phone was texted, oldest first. */
    private static JSONArray texts(String phone) {
        // Any failure to read or parse gives an empty array, so callers can poll on its length.
        try {
            return new JSONArray(StandIn.get("/sms/" + phone));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
