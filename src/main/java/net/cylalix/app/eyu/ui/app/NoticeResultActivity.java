/*
 * Shows the score-publishing screen: onCreate runs BaseActivity's setup, then only inflates
 * activity_notice_result, with no data or listeners.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 成绩发布
 */
public class NoticeResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_result);
    }
}
