package net.cylalix.app.eyu.ui.work.spoken;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;

/**
 * 口语作业详情
 */
public class SpokenHWDetailActivity extends BaseActivity {

    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_CLASS_ID = "classId";
    public static final String EXTRA_ITEM = "item";
    public static final String EXTRA_FROM_STUDENT = "fromStudent";
    public static final String EXTRA_WEB_VIEW = "webView";

    /**
     * 从消息打开口语作业 hwId。
     */
    public static void launchFromMessage(Context context, String hwId) {
        Intent intent = new Intent(context, SpokenHWDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        context.startActivity(intent);
    }

    /**
     * 老师查看班级 classId 的口语作业 hwId（网页形式）。
     */
    public static void launchWebView(Context context, String hwId, String classId) {
        Intent intent = new Intent(context, SpokenHWDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_WEB_VIEW, true);
        context.startActivity(intent);
    }

    /**
     * 学生（家长）打开还未提交的口语作业。
     */
    public static void launch(Activity activity, String hwId, NewHomeWorkItem item) {
        Intent intent = new Intent(activity, SpokenHWDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_ITEM, item);
        activity.startActivity(intent);
    }

    /**
     * 学生（家长）打开已提交的口语作业，查看结果。
     */
    public static void launchFromStudent(BaseActivity activity, JyUser jyUser, String hwId, NewHomeWorkItem item) {
        Intent intent = new Intent(activity, SpokenHWDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_ITEM, item);
        intent.putExtra(EXTRA_FROM_STUDENT, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_hw_detail);
    }
}
