package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityDiscussRemindBinding;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 讨论的消息提醒页（别人对我的发言的评论和点赞）。
 */
public class MsgRemindActivity extends BaseActivity {
    public static final String EXTRA_IDENTIFY = "identify";

    ActivityDiscussRemindBinding binding;

    public static void launch(Context context, String identify) {
        Intent intent = new Intent(context, MsgRemindActivity.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discuss_remind);
    }
}
