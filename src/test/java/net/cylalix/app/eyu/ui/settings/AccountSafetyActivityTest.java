/*
 * Tests the 账号与安全 screens against the test server. They cover showing and removing a QQ binding
 * and checking the current password before 修改密码. They also cover binding and unbinding an ID card,
 * changing the password, and binding a phone, including taking one that another account holds.
 * openAccountSafety() logs in before building the screen, and later checks often build a fresh
 * AccountSafetyActivity to confirm a change reached the server and not only the open screen.
 * bindWithTextedCode() holds the shared code step, which reads the phone's newest texted message.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSafetyActivityTest {

    private static AccountSafetyActivity openAccountSafety(String account) throws Exception {
        // Logging in first decides which account the screen loads its bindings for.
        LoginScreen.logIn(account, "123456");
        // as 账号与安全 in the settings starts it
        return Robolectric.buildActivity(AccountSafetyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSafetyActivity.class)).setup().get();
    }

    /**
     * Returns a view's current text; throws if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The account's phone and bindings as the school server has them; the QQ binding is removed
     * after confirming. 修改密码 asks for the current password first.
     */
    @Test
    public void bindingsShownAndQqUnbound() throws Exception {
        AccountSafetyActivity activity = openAccountSafety("teacher9");
        // Waits on the QQ label, which is filled once the bindings arrive.
        waitFor(() -> "已绑定".equals(text(activity, R.id.qq)));
        // The 11-digit phone is masked to its first three and last three digits, with five stars
        // between them.
        assertEquals("138*****009", text(activity, R.id.phone));
        assertEquals("已绑定", text(activity, R.id.qq));
        assertEquals("未绑定", text(activity, R.id.wx));

        activity.findViewById(R.id.settings_qq).performClick();
        // Unbinding asks for confirmation first; 确定 in the dialog goes ahead with it.
        inDialog("确定").performClick();
        waitFor(() -> ShadowToast.showedToast("已取消绑定"));
        assertEquals("未绑定", text(activity, R.id.qq));
        // A fresh screen reloads the bindings, which shows the unbinding is stored on the server.
        AccountSafetyActivity again = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        waitFor(() -> "未绑定".equals(text(again, R.id.qq)) && "未绑定".equals(text(again, R.id.wx)));
        assertEquals("未绑定", text(again, R.id.qq));

        again.findViewById(R.id.settings_password).performClick();
        // Waits for the password dialog before typing into it.
        waitFor(() -> inDialog(R.id.et_pwd) != null);
        ((EditText) inDialog(R.id.et_pwd)).setText("654321");
        inDialog(R.id.btn_ok).performClick();
        // The refusal toast is already shown when the click returns, so no wait is needed.
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) inDialog(R.id.et_pwd)).setText("123456");
        inDialog(R.id.btn_ok).performClick();
        Intent change = shadowOf(again).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // The verified password is passed on to ChangePasswordActivity under pwd.
        assertEquals("123456", change.getStringExtra("pwd"));
    }

    /**
     * 身份证: the teacher binds an ID card number, which another account then cannot bind; the
     * bound screen unbinds it again.
     */
    @Test
    public void idCardBoundAndUnbound() throws Exception {
        AccountSafetyActivity safety = openAccountSafety("teacher9");
        safety.findViewById(R.id.settings_sfz).performClick();
        BindIdActivity bind = Robolectric.buildActivity(BindIdActivity.class, shadowOf(safety).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.et_id)).setText("11010519491231002X");
        // Saving binds the number and opens the bound screen with the number under cert.
        bind.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals("身份证号绑定成功", ShadowToast.getTextOfLatestToast());
        Intent bound = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindedIdActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals("11010519491231002X", bound.getStringExtra("cert"));

        BindedIdActivity binded = Robolectric.buildActivity(BindedIdActivity.class, bound).setup().get();
        // The 18-character number is masked to its first three and last three characters, with
        // twelve stars between them.
        assertEquals("您的身份证号码：110************02X", ((TextView) binded.findViewById(R.id.tv_cert)).getText().toString());

        // Switches the session to teacher2, whose attempt to bind the same number is refused.
        LoginScreen.logIn("teacher2", "123456");
        BindIdActivity other = Robolectric.buildActivity(BindIdActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.et_id)).setText("11010519491231002X");
        other.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.showedToast("该身份证号已被绑定"));
        assertTrue(ShadowToast.showedToast("该身份证号已被绑定"));

        // Switches back to teacher9 before unbinding from the bound screen built earlier.
        LoginScreen.logIn("teacher9", "123456");
        binded.findViewById(R.id.unbind).performClick();
        inDialog("确定").performClick();
        waitFor(() -> shadowOf(binded).peekNextStartedActivity() != null);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        // After unbinding, the bound screen opens the bind page again.
        assertEquals(BindIdActivity.class.getName(), shadowOf(binded).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 修改密码 after the current password is verified: the new one, typed twice, is what the
     * platform and the app keep, and the next login takes it.
     */
    @Test
    public void passwordChanged() throws Exception {
        AccountSafetyActivity safety = openAccountSafety("teacher345");
        safety.findViewById(R.id.settings_password).performClick();
        waitFor(() -> inDialog(R.id.et_pwd) != null);
        ((EditText) inDialog(R.id.et_pwd)).setText("123456");
        inDialog(R.id.btn_ok).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(safety).getNextStartedActivity()).setup().get();

        ((EditText) change.findViewById(R.id.new_password)).setText("123456");
        ((EditText) change.findViewById(R.id.agin_password)).setText("123456");
        change.findViewById(R.id.confirm).performClick();
        // A new password equal to the current one is refused with a toast during the click.
        assertEquals("新旧密码不能相同", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.new_password)).setText("changed345");
        ((EditText) change.findViewById(R.id.agin_password)).setText("changed345");
        change.findViewById(R.id.confirm).performClick();
        waitFor(change::isFinishing);
        // The app's stored password follows the change.
        assertEquals("changed345", EyuPreference.I().getPwd());
        assertEquals(MainActivity.class.getName(), LoginScreen.logIn("teacher345", "changed345").getComponent().getClassName());
    }

    /**
     * 手机号 without a phone: binding goes through the texted code and the bound screen shows the
     * phone; changing it to a phone another account holds asks first, then moves it here.
     */
    @Test
    public void phoneBoundThenTakenFromAnotherAccount() throws Exception {
        SecurityCodeActivity.lastPhoneActCode = null; // no code asked for yet on this phone
        AccountSafetyActivity safety = openAccountSafety("teacher343");
        // teacher343 starts with no phone bound.
        assertEquals("未绑定", text(safety, R.id.phone));
        safety.findViewById(R.id.settings_phone).performClick();
        BindPhoneActivity unbound = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(safety).getNextStartedActivity()).setup().get();
        // The bind button on the unbound page opens the code page, which bindWithTextedCode
        // handles.
        unbound.findViewById(R.id.bind).performClick();
        Intent bound = bindWithTextedCode(shadowOf(unbound).getNextStartedActivity(), "13800000343");
        BindedPhoneActivity binded = Robolectric.buildActivity(BindedPhoneActivity.class, bound).setup().get();
        assertEquals("已绑定手机号：13800000343", text(binded, R.id.tv_phone));
        // A fresh account screen shows the new phone masked.
        assertEquals("138*****343", text(Robolectric.buildActivity(AccountSafetyActivity.class).setup().get(), R.id.phone));

        binded.findViewById(R.id.change).performClick();
        // 13800000344 is already held by teacher344, so the helper goes through the confirm
        // dialog.
        Intent moved = bindWithTextedCode(shadowOf(binded).getNextStartedActivity(), "13800000344");
        assertEquals("13800000344", moved.getStringExtra("phone"));
        // Logs teacher344 in directly; the empty mobnum shows the phone has left that account.
        JSONObject login = new JSONObject(StandIn.post("/edu_messenger/dataService/mockLogin.action",
                new JSONObject().put("username", "teacher344").put("password", "123456").toString()));
        assertEquals("", login.getJSONObject("userinfo").getString("mobnum"));
    }

    /** On the bind page: asks the phone a code, types the texted one, confirms a phone held elsewhere; answers the bound screen it opens. */
    private static Intent bindWithTextedCode(Intent bindPage, String phone) throws Exception {
        // The default of -1 makes a missing codeType fail this check.
        assertEquals(SecurityCodeActivity.CODE_TYPE_PHONE, bindPage.getIntExtra("codeType", -1));
        SecurityCodeActivity page = Robolectric.buildActivity(SecurityCodeActivity.class, bindPage).setup().get();
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.codeBtn).performClick();
        // The disabled code button marks the request as sent.
        waitFor(() -> !page.findViewById(R.id.codeBtn).isEnabled());
        JSONArray texts = new JSONArray(StandIn.get("/sms/" + phone));
        ((EditText) page.findViewById(R.id.securityCode)).setText(texts.getString(texts.length() - 1).substring(6, 12));
        // The code typed above is characters 6 to 11 of the phone's newest message.
        page.findViewById(R.id.nextBtn).performClick();
        // Either the next screen starts, or a confirm dialog appears when another account holds
        // the phone.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null || inDialog("确认") != null);
        if (inDialog("确认") != null) {
            // The message names the account that holds the phone.
            assertTrue(inDialog("该手机号已经被示范实验小学姜老师(账号teacher344)绑定,请确认是否更换绑定") != null);
            inDialog("确认").performClick();
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        }
        // The code page finishes after starting the bound screen.
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }
}
