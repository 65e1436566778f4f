/*
 * A guide screen that only sets the activity_guide layout and adds no behavior.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;

import net.cylalix.app.eyu.R;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
