/*
 * Shows the activity_class_temp_page layout and adds no behaviour beyond what BaseActivity
 * provides.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 临时班级
 */
public class ClassTempPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_temp_page);
    }
}
