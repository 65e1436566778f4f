package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    private LoginNewActivity typeAndLogin(String acc, String pwd) {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(acc);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    /** A teacher types account and password, the server accepts them: the user is stored and the main screen opens. */
    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        LoginNewActivity activity = typeAndLogin("teacher", "123456");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JyUser user = EyuApplication.I.getJyUser();
        assertEquals("p_t1", user.getPersonid());
        assertEquals("teacher", user.getAccount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A wrong password shows the server's message, empties the password field and stays on the login screen. */
    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        LoginNewActivity activity = typeAndLogin("teacher", "bad");
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(ShadowToast.showedToast("密码错误"));
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(EyuApplication.I.getJyUser());
    }
}
