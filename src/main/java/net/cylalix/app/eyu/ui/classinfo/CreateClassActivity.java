/*
 * Shows the activity_create_class layout and adds no behaviour beyond what BaseActivity provides.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 创建班级
 */
public class CreateClassActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
    }
}
