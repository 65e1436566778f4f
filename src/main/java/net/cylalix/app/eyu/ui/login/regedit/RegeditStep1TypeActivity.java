/*
 * Shows the first registration screen's layout; the screen adds nothing beyond BaseActivity's
 * behavior.
 */
package net.cylalix.app.eyu.ui.login.regedit;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 注册
 */
public class RegeditStep1TypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_step1_type);
    }
}
