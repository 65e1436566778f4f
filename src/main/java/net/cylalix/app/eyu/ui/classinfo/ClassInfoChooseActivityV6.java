package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择成员
 */
public class ClassInfoChooseActivityV6 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info_choose_activity_v6);
    }
}
