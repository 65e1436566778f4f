package net.cylalix.app.eyu.ui.classinfo.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.ClassEntity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 修改班级名称
 */
public class ChangeClassNameActivity extends BaseActivity {

    public static void enterIn(Activity activity, ClassEntity classEntity) {
        Intent intent = new Intent(activity, ChangeClassNameActivity.class);
        intent.putExtra("classBean", classEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_class_name);
    }
}
