package net.cylalix.app.eyu.ui.reset;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.StandIn;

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
        Intent forgot = shadowOf(login.activity()).getNextStartedActivity();
        SecurityCodeActivity screen = Robolectric.buildActivity(SecurityCodeActivity.class, forgot).setup().get();

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        screen.findViewById(R.id.codeBtn).performClick();
        waitFor(() -> !screen.findViewById(R.id.codeBtn).isEnabled());
        String text = lastText("13800000001");
        assertTrue(text, text.matches("您的验证码是\\d{6}，90秒内有效。"));
        String code = text.substring(6, 12);

        ((EditText) screen.findViewById(R.id.securityCode)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误，请重新输入"));
        assertTrue(ShadowToast.showedToast("验证码错误，请重新输入"));

        ((EditText) screen.findViewById(R.id.securityCode)).setText(code);
        screen.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(PasswordResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000001", reset.getStringExtra("phone"));
        assertEquals(code, reset.getStringExtra("actCode"));
        assertEquals("410000", reset.getStringExtra("platformCode"));
    }

    /** The last text message the phone got from the school server's SMS gateway. */
    private static String lastText(String phone) throws Exception {
        JSONArray texts = new JSONArray(StandIn.get("/sms/" + phone));
        return texts.getString(texts.length() - 1);
    }
}
