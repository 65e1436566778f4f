/*
 * Tells the user no work time is set yet and offers a button into the setting page; the back
 * button just closes it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 工作时间（未设置）：说明工作时间的用处，"设置"进入设置页。
 */
public class ClassWorkTimeUnSettingActivity extends BaseActivity {

    public static void enterIN(Activity activity) {
        activity.startActivity(new Intent(activity, ClassWorkTimeUnSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_time_un_setting);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bean makes the setting page start with no days checked and the default
                // 08:00 to 17:30; this page finishes so back does not return to it.
                ClassWorkTimeStep1Activity.enterIn(ClassWorkTimeUnSettingActivity.this, null);
                finish();
            }
        });
    }
}
