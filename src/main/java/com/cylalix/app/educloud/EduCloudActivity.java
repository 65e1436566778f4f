/*
 * Shows the activity_edu_cloud layout and adds no logic; it extends the app's own BaseActivity,
 * not the library one.
 */
package com.cylalix.app.educloud;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 教育云
 */
public class EduCloudActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_cloud);
    }
}
