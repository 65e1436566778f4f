package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 作业详情
 */
public class WorkDetailActivity extends BaseActivity {

    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_CLASS_ID = "classId";

    /**
     * 从消息或网页打开作业 hwId 的详情，classId 可以为 ""。
     */
    public static void launchFromMessage(Context context, String hwId, String classId) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
    }
}
