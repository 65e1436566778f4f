package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 工作室文章详情
 */
public class StudioArticleDetailActivity extends BaseActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_AID = "aid";
    public static final String EXTRA_NAME = "name";

    /**
     * 打开名师工作室（扫码得到的 sid、code、aid、name）中的文章 id。
     */
    public static void launchSelf(Context context, String id, String sid, String code, String aid, String name) {
        Intent intent = new Intent(context, StudioArticleDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_SID, sid);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_AID, aid);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_article_detail);
    }
}
