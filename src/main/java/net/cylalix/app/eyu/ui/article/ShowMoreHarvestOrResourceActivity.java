package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 搜索结果
 */
public class ShowMoreHarvestOrResourceActivity extends BaseActivity {

    public static final String EXTRA_KEYWORD = "keyword";
    /**
     * 1 为收获（文章），2 为资源
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * 查看关键词 keyword 的更多搜索结果，type 为 1（收获）或 2（资源）。
     */
    public static void launchSelf(Context context, String keyword, int type) {
        Intent intent = new Intent(context, ShowMoreHarvestOrResourceActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_more_harvest_or_resource);
    }
}
