/*
 * Settings screen for one type of app message, with the type passed as the int extra "type". Its
 * one action clears the history of that type. The clear button opens a confirmation dialog,
 * confirming calls NewMessageListBean.clearMessageHistory, and a toast is shown when the callback
 * reports success.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import edu.cylalix.net.article.tools.DialogUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 消息设置：一类应用消息（type，如 1 通知公告）的设置，可清空这类消息的记录
 * （NewMessageListBean.clearMessageHistory，各页收到 clear_app_msg 后刷新）。
 */
public class MessageSettingsActivity extends BaseActivity {

    /**
     * The type is stored as an int extra. confirmClear reads it back with a default of 0, so an
     * intent built without enterIn clears type 0.
     */
    public static void enterIn(Context context, int type) {
        Intent intent = new Intent(context, MessageSettingsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back button only finishes the screen. The clear button never clears directly; it
        // always asks for confirmation first.
        findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
    }

    private void confirmClear() {
        // Nothing is cleared until the user picks the confirm button, and cancel leaves everything
        // as it was. The type is read from the intent at confirm time, not when the dialog opens.
        DialogUtils.showCustomDialog(this, "确定清空这类消息的记录？", "取消", "清空", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                NewMessageListBean.clearMessageHistory(getIntent().getIntExtra("type", 0), null, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean cleared) {
                        // Boolean.TRUE.equals accepts a null result without unboxing it. A result
                        // of false or null shows no toast.
                        if (Boolean.TRUE.equals(cleared)) {
                            ToastUtil.showToast(MessageSettingsActivity.this, "已清空");
                        }
                    }
                });
            }

            @Override
            public void onCancelClick(View view) {
            }
        }, false);
    }
}
