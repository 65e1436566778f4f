/*
 * Logs an account in through the login screen: fills in account and password, taps the login
 * button, waits until another activity is started, then answers the application's current user.
 */
package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.robolectric.Robolectric;

/** Logs a seeded user in through the real login screen against the school-server stand-in. */
public final class StandInLogin {
    private StandInLogin() {
    }

    public static JyUser login(String account, String password) throws InterruptedException {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        // Peeking leaves the started intent queued; waitFor gives up after fifteen seconds without
        // failing, so a login that never finishes still returns.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return EyuApplication.I.getJyUser();
    }
}
