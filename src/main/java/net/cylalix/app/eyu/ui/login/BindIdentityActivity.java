/*
 * Shows the identity-selection layout; the screen adds nothing beyond BaseActivity's behavior.
 */
package net.cylalix.app.eyu.ui.login;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择身份
 */
public class BindIdentityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_identity);
    }
}
