package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.ClassEntity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 退出班级
 */
public class RetreatClassActvity extends BaseActivity {

    public static void enterIn(Activity activity, ClassEntity classEntity) {
        Intent intent = new Intent(activity, RetreatClassActvity.class);
        intent.putExtra("classBean", classEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retreat_class);
    }
}
