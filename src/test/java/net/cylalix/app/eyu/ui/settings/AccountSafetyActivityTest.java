package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSafetyActivityTest {

    private static AccountSafetyActivity openAccountSafety(String account) throws Exception {
        LoginScreen.logIn(account, "123456");
        // as 账号与安全 in the settings starts it
        return Robolectric.buildActivity(AccountSafetyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSafetyActivity.class)).setup().get();
    }

    private static String text(AccountSafetyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The account's phone and bindings as the school server has them; the QQ binding is removed
     * after confirming. 修改密码 asks for the current password first.
     */
    @Test
    public void bindingsShownAndQqUnbound() throws Exception {
        AccountSafetyActivity activity = openAccountSafety("teacher9");
        waitFor(() -> "已绑定".equals(text(activity, R.id.qq)));
        assertEquals("138*****009", text(activity, R.id.phone));
        assertEquals("已绑定", text(activity, R.id.qq));
        assertEquals("未绑定", text(activity, R.id.wx));

        activity.findViewById(R.id.settings_qq).performClick();
        inDialog("确定").performClick();
        waitFor(() -> ShadowToast.showedToast("已取消绑定"));
        assertEquals("未绑定", text(activity, R.id.qq));
        AccountSafetyActivity again = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        waitFor(() -> "未绑定".equals(text(again, R.id.qq)) && "未绑定".equals(text(again, R.id.wx)));
        assertEquals("未绑定", text(again, R.id.qq));

        again.findViewById(R.id.settings_password).performClick();
        waitFor(() -> inDialog(R.id.et_pwd) != null);
        ((EditText) inDialog(R.id.et_pwd)).setText("654321");
        inDialog(R.id.btn_ok).performClick();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) inDialog(R.id.et_pwd)).setText("123456");
        inDialog(R.id.btn_ok).performClick();
        Intent change = shadowOf(again).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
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
        bind.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals("身份证号绑定成功", ShadowToast.getTextOfLatestToast());
        Intent bound = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindedIdActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals("11010519491231002X", bound.getStringExtra("cert"));

        BindedIdActivity binded = Robolectric.buildActivity(BindedIdActivity.class, bound).setup().get();
        assertEquals("您的身份证号码：110************02X", ((TextView) binded.findViewById(R.id.tv_cert)).getText().toString());

        LoginScreen.logIn("teacher2", "123456");
        BindIdActivity other = Robolectric.buildActivity(BindIdActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.et_id)).setText("11010519491231002X");
        other.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.showedToast("该身份证号已被绑定"));
        assertTrue(ShadowToast.showedToast("该身份证号已被绑定"));

        LoginScreen.logIn("teacher9", "123456");
        binded.findViewById(R.id.unbind).performClick();
        inDialog("确定").performClick();
        waitFor(() -> shadowOf(binded).peekNextStartedActivity() != null);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BindIdActivity.class.getName(), shadowOf(binded).getNextStartedActivity().getComponent().getClassName());
    }
}
