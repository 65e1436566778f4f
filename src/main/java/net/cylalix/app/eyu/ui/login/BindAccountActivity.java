/*
 * Shows the account-binding layout; the screen adds nothing beyond BaseActivity's behavior.
 */
package net.cylalix.app.eyu.ui.login;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 绑定账号
 */
public class BindAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
    }
}
