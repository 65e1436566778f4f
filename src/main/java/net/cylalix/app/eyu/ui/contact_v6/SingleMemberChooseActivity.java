package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.ClassEntity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择成员
 */
public class SingleMemberChooseActivity extends BaseActivity {

    public static void enterInForResult(Activity activity, ClassEntity classEntity, int requestCode) {
        Intent intent = new Intent(activity, SingleMemberChooseActivity.class);
        intent.putExtra("classBean", classEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_member_choose);
    }
}
