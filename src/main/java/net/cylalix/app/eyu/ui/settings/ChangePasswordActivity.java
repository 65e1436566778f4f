/*
 * Replaces the user's password. onCreate wires the buttons and finally calls readExtras, which
 * takes the old password from the "pwd" extra and the person and platform codes from the current
 * user. The confirm button runs submit, which calls send only when every check passes. send posts
 * through ChangePwdManager and, on a "000000" result, calls onChanged, which stores the new
 * password in EyuPreference and closes the screen. readExtras, send and onChanged are protected
 * and can be overridden.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ChangePwdManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 修改密码：把验证过的原密码（pwd）换成两次输入的新密码，像登录页的 sendModifyPwd 一样经
 * ChangePwdManager 发出；成功后记下新密码。
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Filled by readExtras and read by submit and send; all four are null until the last step of
     * onCreate.
     */
    protected String mOldPwd;
    protected String mPersonId;
    protected String mPlatformCode;
    protected String mLoginPlatformCode;
    private EditText mNewPassword;
    private EditText mAginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        mAginPassword = (EditText) findViewById(R.id.agin_password);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Runs after the listeners are set; clicks cannot be delivered before onCreate returns, so
        // the fields are ready by the first submit.
        readExtras();
    }

    /** 原密码由账号与安全验证后带来，人员与平台取当前用户。 */
    protected void readExtras() {
        JyUser user = getJyUser();
        // If the extra is absent, mOldPwd is null and the same-as-old check in submit never
        // matches.
        mOldPwd = getIntent().getStringExtra("pwd");
        mPersonId = user.getPersonid();
        mPlatformCode = user.getPlatformCode();
        mLoginPlatformCode = user.getLoginPlatformCode();
    }

    /** 新密码已生效。 */
    protected void onChanged(String newPwd) {
        // Called only after the server accepted the change, so the stored password is replaced
        // only on success.
        EyuPreference.I().setPwd(newPwd);
        finish();
    }

    // 与登录页 modifyPassword 的检查相同：仅允许6-20位字母或数字
    private void submit() {
        String firstPwd = mNewPassword.getText().toString();
        String secondPwd = mAginPassword.getText().toString();
        // The checks stop at the first failure, so only one toast appears, in this order: empty,
        // format, mismatch, same as old.
        if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {
            ToastUtil.showToast(this, "密码不能为空");
        } else if (!firstPwd.matches("^[a-zA-Z0-9]{6,20}") || !secondPwd.matches("^[a-zA-Z0-9]{6,20}")) {
            ToastUtil.showToast(this, "请输入6-20位字符");
        } else if (!firstPwd.equals(secondPwd)) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
        } else if (firstPwd.equals(mOldPwd)) {
            ToastUtil.showToast(this, "新旧密码不能相同");
        } else {
            send(firstPwd);
        }
    }

    /** 发出新密码，成功时调 onChanged。 */
    protected void send(final String newPwd) {
        ChangePwdManager manager = new ChangePwdManager();
        // OnStart shows the progress dialog, and both OnError and OnEnd dismiss it, so each
        // outcome closes it.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                ToastUtil.showToast(ChangePasswordActivity.this, error);
            }

            @Override
            public void OnEnd(BaseResponse result) {
                dismissdialog();
                // Only a non-null response whose result equals "000000" counts as success;
                // anything else, including null, shows the failure toast and keeps the screen
                // open.
                if (result != null && "000000".equals(result.getResult())) {
                    ToastUtil.showToast(ChangePasswordActivity.this, R.string.setting_pwd_succeed);
                    onChanged(newPwd);
                } else {
                    ToastUtil.showToast(ChangePasswordActivity.this, R.string.setting_pwd_fail);
                }
            }
        });
        manager.changePwdWithPlatformCode(mPersonId, mOldPwd, newPwd, mPlatformCode, mLoginPlatformCode);
    }
}
