package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 同步文章时选择社区栏目（extra：articleId，为空表示文章还没有发布）
 */
public class SelectCommunityActivity extends BaseActivity {

    public static void launchSelf(Context context, String articleId) {
        Intent intent = new Intent(context, SelectCommunityActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
    }
}
