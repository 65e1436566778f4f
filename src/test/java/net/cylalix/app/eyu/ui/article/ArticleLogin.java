package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.robolectric.Robolectric;

/** The article and resource tests log in on the login screen first, as the app does. */
public final class ArticleLogin {

    private ArticleLogin() {
    }

    /** Logs the seeded account in through LoginNewActivity and waits until it opens the main screen. */
    public static void login(String account) throws Exception {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }
}
