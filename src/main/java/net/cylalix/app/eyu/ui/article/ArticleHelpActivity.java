/*
 * Shows the static usage-help screen; apart from inflating its layout, everything comes from
 * BaseActivity.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 使用帮助
 */
public class ArticleHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_help);
    }
}
