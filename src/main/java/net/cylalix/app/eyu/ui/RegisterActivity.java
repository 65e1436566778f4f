/*
 * A registration screen that only sets the activity_register layout and adds no behavior.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;

import net.cylalix.app.eyu.R;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
