/*
 * Screen that only inflates activity_bind_child_step1; launchSelf starts it from any Context
 * without extras.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 绑定孩子
 */
public class BindChildStep1Activity extends BaseActivity {

    public static void launchSelf(Context context) {
        context.startActivity(new Intent(context, BindChildStep1Activity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_child_step1);
    }
}
