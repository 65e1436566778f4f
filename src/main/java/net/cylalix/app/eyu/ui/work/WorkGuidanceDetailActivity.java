package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 导学案详情
 */
public class WorkGuidanceDetailActivity extends BaseActivity {

    public static final String EXTRA_GUIDANCE_ID = "guidanceId";

    /**
     * 从消息或网页打开导学案 guidanceId 的详情。
     */
    public static void launchFromMessage(Context context, String guidanceId) {
        Intent intent = new Intent(context, WorkGuidanceDetailActivity.class);
        intent.putExtra(EXTRA_GUIDANCE_ID, guidanceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_guidance_detail);
    }
}
