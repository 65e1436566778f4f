package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.robolectric.Robolectric;

/** Logs a seeded account of the school-server stand-in in through the login screen, as its user would. */
public final class TestLogin {

    private TestLogin() {
    }

    /** Types the account and its seeded password and logs in; answers the user the app then holds. */
    public static JyUser as(String account) throws InterruptedException {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the main screen it opens is not this test's business
        shadowOf(activity).getNextStartedActivity();
        return EyuApplication.I.getJyUser();
    }
}
