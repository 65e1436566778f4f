/*
 * Tests the forgotten-password flow from the login screen. A code is requested for a phone, read
 * from the server's record of texted messages through lastText(), and entered into
 * SecurityCodeActivity, which hands it to PasswordResetActivity in the intent. The first test
 * checks that a wrong code is refused and the right one is passed on with the phone and platform
 * code. The second completes the reset and shows that the old password no longer works. Each step
 * waits on a visible sign (a disabled button, a toast, a started intent) before reading results.
 */
package net.cylalix.app.eyu.ui.reset;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityCodeActivityTest {

    /**
     * 忘记密码 on the login screen: the teacher asks for a code for the account's phone, the school
     * server texts it; a wrong code is refused, the texted one opens the password reset screen.
     */
    @Test
    public void textedCodeOpensPasswordReset() throws Exception {
        LoginScreen login = LoginScreen.open();
        login.activity().findViewById(R.id.layout_forget_password).performClick();
        // The login screen's 忘记密码 row starts the code screen; its intent is caught here so it can
        // be built.
        Intent forgot = shadowOf(login.activity()).getNextStartedActivity();
        SecurityCodeActivity screen = Robolectric.buildActivity(SecurityCodeActivity.class, forgot).setup().get();

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        screen.findViewById(R.id.codeBtn).performClick();
        // The code button goes disabled once the request is under way, which is used as the sign
        // that the message exists.
        waitFor(() -> !screen.findViewById(R.id.codeBtn).isEnabled());
        String text = lastText("13800000001");
        // Passing the text as the assertion message shows the actual message when it does not
        // match the format.
        assertTrue(text, text.matches("您的验证码是\\d{6}，90秒内有效。"));
        // The prefix 您的验证码是 is six characters long, so the six digits are characters 6 to 11. For
        // the message 您的验证码是123456，90秒内有效。 this gives 123456.
        String code = text.substring(6, 12);

        ((EditText) screen.findViewById(R.id.securityCode)).setText(code.equals("000000") ? "111111" : "000000");
        // The wrong code typed just above always differs from the real one: it is 000000, or
        // 111111 when the real code is 000000.
        screen.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误，请重新输入"));
        assertTrue(ShadowToast.showedToast("验证码错误，请重新输入"));

        ((EditText) screen.findViewById(R.id.securityCode)).setText(code);
        screen.findViewById(R.id.nextBtn).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(PasswordResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000001", reset.getStringExtra("phone"));
        assertEquals(code, reset.getStringExtra("actCode"));
        assertEquals("410000", reset.getStringExtra("platformCode"));
    }

    /**
     * The reset screen takes the new password twice and sends it with the texted code: the login
     * screen comes back and the account logs in with the new password, not the old one.
     */
    @Test
    public void forgottenPasswordResetThenLogsIn() throws Exception {
        SecurityCodeActivity.lastPhoneActCode = null; // no code asked for yet on this phone
        LoginScreen login = LoginScreen.open();
        login.activity().findViewById(R.id.layout_forget_password).performClick();
        SecurityCodeActivity screen = Robolectric.buildActivity(SecurityCodeActivity.class,
                shadowOf(login.activity()).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000342");
        screen.findViewById(R.id.codeBtn).performClick();
        waitFor(() -> !screen.findViewById(R.id.codeBtn).isEnabled());
        ((EditText) screen.findViewById(R.id.securityCode)).setText(lastText("13800000342").substring(6, 12));
        // The code typed above is characters 6 to 11 of the newest message for 13800000342, the
        // same layout as in the first test.
        screen.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The reset screen is recognised by its 重置密码 title.
        assertTrue(Screen.shows(reset, "重置密码"));
        ((EditText) reset.findViewById(R.id.new_password)).setText("newpass342");
        ((EditText) reset.findViewById(R.id.agin_password)).setText("newpass342");
        reset.findViewById(R.id.confirm).performClick();
        // The reset screen finishes once the new password is accepted, and it starts the login
        // screen.
        waitFor(reset::isFinishing);
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), back.getComponent().getClassName());

        // Only types the old password rather than logging in, so that the refusal toast can be
        // awaited.
        LoginScreen.open().type("teacher342", "123456");
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertEquals(MainActivity.class.getName(), LoginScreen.logIn("teacher342", "newpass342").getComponent().getClassName());
    }

    /** The last text message the phone got from the school server's SMS gateway. */
    private static String lastText(String phone) throws Exception {
        // Reads the phone's whole message list. With no messages, getString(-1) throws and fails
        // the test.
        JSONArray texts = new JSONArray(StandIn.get("/sms/" + phone));
        return texts.getString(texts.length() - 1);
    }
}
