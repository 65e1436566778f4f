/*
 * Reuses the ChangePasswordActivity form for a password reset by overriding its hooks. readExtras
 * retitles the page and takes platformCode, send posts the reset request, and onChanged sends the
 * user back to login. Phone and code are read from the Intent at send time, not cached.
 */
package net.cylalix.app.eyu.ui.reset;

import android.content.Intent;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.JsonReply;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.settings.ChangePasswordActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 重置密码：找回密码时短信验证过的手机号与验证码（phone、actCode、platformCode）连同两次输入的新密码
 * 发到 resetPassWord，成功后回到登录页用新密码登录。
 */
public class PasswordResetActivity extends ChangePasswordActivity {

    @Override
    protected void readExtras() {
        ((TextView) findViewById(R.id.title)).setText(R.string.title_password_reset);
        // Stored in the inherited field so that send can put it into the request.
        mPlatformCode = getIntent().getStringExtra("platformCode");
    }

    @Override
    protected void send(final String newPwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", getIntent().getStringExtra("phone"));
        params.put("actCode", getIntent().getStringExtra("actCode"));
        params.put("newpassword", newPwd);
        params.put("platformCode", mPlatformCode);
        BaseWebLoadManager manager = new BaseWebLoadManager();
        // The failure text comes from setting_pwd_fail; only onOk is overridden, so other outcomes
        // are left to JsonReply.
        manager.setOnWebLoadListener(new JsonReply(this, getString(R.string.setting_pwd_fail)) {
            @Override
            protected void onOk(JSONObject reply) {
                ToastUtil.showToast(PasswordResetActivity.this, R.string.setting_pwd_succeed);
                onChanged(newPwd);
            }
        });
        manager.startLoad(HttpActions.RESETPASSWORD, params);
    }

    @Override
    protected void onChanged(String newPwd) {
        // Clears the phone code kept statically in SecurityCodeActivity before leaving.
        SecurityCodeActivity.lastPhoneActCode = null;
        Intent login = new Intent(this, LoginNewActivity.class);
        // CLEAR_TOP closes the screens above an existing login activity in the task instead of
        // stacking a new one on them.
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(login);
        finish();
    }
}
