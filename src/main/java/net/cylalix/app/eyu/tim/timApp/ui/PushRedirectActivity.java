package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 点击消息通知后打开的页面，通知内容在 extra "data" 中（见 PushUtil）
 */
public class PushRedirectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_redirect);
    }
}
