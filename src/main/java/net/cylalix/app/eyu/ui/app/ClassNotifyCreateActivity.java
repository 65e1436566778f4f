/*
 * Shows the class-notice publishing screen: onCreate runs BaseActivity's setup, then only inflates
 * activity_class_notify_create, with no listeners.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 发布通知
 */
public class ClassNotifyCreateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notify_create);
    }
}
