package net.cylalix.app.eyu.ui.classmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.ClassEntity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 添加学生
 */
public class ClassManagementAddMemberByTeacherActivity extends BaseActivity {

    public static void launch(Activity activity, String classCode, ClassEntity classEntity) {
        Intent intent = new Intent(activity, ClassManagementAddMemberByTeacherActivity.class);
        intent.putExtra("classCode", classCode);
        intent.putExtra("classBean", classEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_add_member_by_teacher);
    }
}
