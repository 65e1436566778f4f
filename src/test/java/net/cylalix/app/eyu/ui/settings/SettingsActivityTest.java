package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity openSettings() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        // as the me tab's 设置 starts it
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    /** A logged-in teacher taps logout in the settings: the login flag is cleared and the login screen opens. */
    @Test
    public void logoutOpensLoginScreen() throws Exception {
        SettingsActivity activity = openSettings();
        assertTrue(EyuPreference.I().getBoolean(EyuPreference.IFHASLOGIN, false));

        activity.findViewById(R.id.logout).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(EyuPreference.I().getBoolean(EyuPreference.IFHASLOGIN, true));
        assertTrue(activity.isFinishing());
    }

    /** 检查更新 asks the school server, which has a newer version: the update dialog shows what it fixes. */
    @Test
    public void updateCheckOffersNewerVersion() throws Exception {
        SettingsActivity activity = openSettings();

        activity.findViewById(R.id.settings_update).performClick();
        waitFor(() -> inDialog(R.id.update_content) != null);

        assertEquals("1. 作业提交更顺畅\n2. 修复已知问题", ((TextView) inDialog(R.id.update_content)).getText().toString());
    }
}
