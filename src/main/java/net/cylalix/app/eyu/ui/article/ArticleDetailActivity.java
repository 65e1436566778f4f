package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseActivity {

    public static final String EXTRA_ARTICLE_ID = "articleId";
    public static final String EXTRA_PLATFORM_CODE = "platformCode";

    /**
     * 打开平台 platformCode 上的文章 articleId。
     */
    public static void launchSelf(Context context, String articleId, String platformCode) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        intent.putExtra(EXTRA_PLATFORM_CODE, platformCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
    }
}
