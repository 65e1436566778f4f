package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 搜索作品（type 为搜索的作品类别）
 */
public class SearchArticleActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";

    public static void launchSelf(Context context, int type) {
        Intent intent = new Intent(context, SearchArticleActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_article);
    }
}
