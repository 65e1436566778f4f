/*
 * Shows the class records screen: launchSelf starts it from a Context, and onCreate only sets its
 * layout.
 */
package net.cylalix.app.eyu.ui.classrecords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 课堂记录
 */
public class ClassRecordsActivity extends BaseActivity {

    public static void launchSelf(Context context) {
        context.startActivity(new Intent(context, ClassRecordsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_records);
    }
}
