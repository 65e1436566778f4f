/*
 * Trampoline started by tapping a notification. Within one onCreate it decides which screen to
 * open, starts that screen and finishes itself. Because of this it never stays on the back stack.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.getui.task.XgMessageTask;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;

/**
 * 点击消息通知后打开的页面，通知内容在地址的 data 中（见 PushUtil）。
 * 先交给 XgMessageTask.onSchemaIntent：推送通道的消息（data 为带 msgid 的对象）本地没有时按 msgid 取回存下，然后打开主页；
 * 其它通知（聊天，data 为 [{"ext":…}]）交给 HWPushCustomActivity 打开对应的会话。
 */
public class PushRedirectActivity extends BaseActivity {

    private boolean isPushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_redirect);
        // The flag is read on the next line, so only a callback that runs during this
        // onSchemaIntent call affects the choice.
        XgMessageTask.onSchemaIntent(getIntent(), this, entity -> isPushMessage = true);
        if (isPushMessage) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // The original data URI is passed on unchanged so that HWPushCustomActivity can parse
            // the notification itself.
            startActivity(new Intent(this, HWPushCustomActivity.class).setData(getIntent().getData()));
        }
        finish();
    }
}
