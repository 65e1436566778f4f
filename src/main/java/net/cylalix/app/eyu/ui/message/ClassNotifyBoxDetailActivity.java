/*
 * Shows the notice-detail layout only; the screen adds nothing beyond BaseActivity's behavior.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 通知详情
 */
public class ClassNotifyBoxDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notify_box_detail);
    }
}
