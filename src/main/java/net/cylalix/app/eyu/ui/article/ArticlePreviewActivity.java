package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 文章预览（articleJson 为 ArticleDetail 的 JSON）
 */
public class ArticlePreviewActivity extends BaseActivity {

    public static final String EXTRA_ARTICLE_JSON = "articleJson";

    public static void launchSelf(Context context, String articleJson) {
        Intent intent = new Intent(context, ArticlePreviewActivity.class);
        intent.putExtra(EXTRA_ARTICLE_JSON, articleJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_preview);
    }
}
