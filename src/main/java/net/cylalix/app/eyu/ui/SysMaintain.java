package net.cylalix.app.eyu.ui;

import android.os.Bundle;

import net.cylalix.app.eyu.R;

/**
 * 系统维护
 */
public class SysMaintain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_maintain);
    }
}
