package net.cylalix.app.eyu.testing;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.robolectric.Robolectric;

/** Logs in the way a user does: the login screen, against the school-server stand-in. */
public final class LoginScreen {
    private LoginScreen() {
    }

    /** Types the account and password, taps 登录 and answers the main screen's intent that the login starts. */
    public static Intent logIn(String account, String password) throws InterruptedException {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
