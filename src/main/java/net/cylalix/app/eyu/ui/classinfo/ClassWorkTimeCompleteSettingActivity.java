package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.WorkTimerBean;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 工作时间
 */
public class ClassWorkTimeCompleteSettingActivity extends BaseActivity {

    public static void enterIN(Activity activity, WorkTimerBean bean) {
        Intent intent = new Intent(activity, ClassWorkTimeCompleteSettingActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_time_complete_setting);
    }
}
