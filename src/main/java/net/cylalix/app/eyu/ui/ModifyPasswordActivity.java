/*
 * Reuses the password change screen with its own title. It reads its values from the launching
 * intent instead of a logged-in user and closes once the change succeeds.
 */
package net.cylalix.app.eyu.ui;

import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.settings.ChangePasswordActivity;

/**
 * 修改初始密码：登录答 100002 时打开，此时还没有登录用户；改好后回到登录页用新密码登录。
 */
public class ModifyPasswordActivity extends ChangePasswordActivity {

    @Override
    protected void readExtras() {
        ((TextView) findViewById(R.id.title)).setText(R.string.title_modify_password);
        mOldPwd = getIntent().getStringExtra("oldpwd");
        // The extra key must match the caller's "persionid" exactly.
        mPersonId = getIntent().getStringExtra("persionid");
        mPlatformCode = getIntent().getStringExtra("platformCode");
        mLoginPlatformCode = getIntent().getStringExtra("loginPlatformCode");
    }

    @Override
    protected void onChanged(String newPwd) {
        finish();
    }
}
