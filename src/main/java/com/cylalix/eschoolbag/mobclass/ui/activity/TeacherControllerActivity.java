package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 移动讲台（extras：CLASSINFO 为 ClassSuperBean、type、from）
 */
public class TeacherControllerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_controller);
    }
}
