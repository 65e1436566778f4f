package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.robolectric.Robolectric;

/** Logs a seeded account of the school-server stand-in in the way a user does: on the login screen. */
public final class LoginScreen {

    private LoginNewActivity activity;

    /** The login screen, started as the launcher starts it. */
    public static LoginScreen open() {
        LoginScreen screen = new LoginScreen();
        screen.activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        return screen;
    }

    /** Types account and password and taps 登录. */
    public LoginScreen type(String account, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return this;
    }

    public LoginNewActivity activity() {
        return activity;
    }

    /** The next screen the login screen starts (permission requests skipped), or null after about 5 s. */
    public Intent next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** Logs account in and answers the intent that opens the main screen. */
    public static Intent logIn(String account, String password) throws InterruptedException {
        return open().type(account, password).next();
    }
}
