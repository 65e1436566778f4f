package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 审批提醒
 */
public class AppRovalReminderMessageActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AppRovalReminderMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_roval_reminder_message);
    }
}
