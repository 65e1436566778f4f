package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 全部评论
 */
public class ResourceCommentActivity extends BaseActivity {

    public static final String EXTRA_RES_ID = "resId";
    public static final String EXTRA_PLATFORM = "platform";

    /**
     * 打开资源 resId 的全部评论。
     */
    public static void launchSelf(Context context, String resId, String platform) {
        Intent intent = new Intent(context, ResourceCommentActivity.class);
        intent.putExtra(EXTRA_RES_ID, resId);
        intent.putExtra(EXTRA_PLATFORM, platform);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_comment);
    }
}
