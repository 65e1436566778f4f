/*
 * Shows a maintenance page whose text is the "desc" extra of the launching intent; if the extra is
 * missing, the text is empty.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 系统维护：登录时平台答 111111，显示平台给的维护说明（desc）。
 */
public class SysMaintain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_maintain);
        ((TextView) findViewById(R.id.tv_desc)).setText(getIntent().getStringExtra("desc"));
    }
}
