package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.WorkTimerBean;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 设置工作时间
 */
public class ClassWorkTimeStep1Activity extends BaseActivity {

    public static void enterIn(Context context, WorkTimerBean bean) {
        Intent intent = new Intent(context, ClassWorkTimeStep1Activity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_time_step1);
    }
}
