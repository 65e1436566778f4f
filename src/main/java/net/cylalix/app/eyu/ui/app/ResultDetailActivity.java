/*
 * Shows one score's detail; launchSelf builds the Intent carrying the score, and onCreate inflates
 * activity_result_detail.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.entity.AppResultScore;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 成绩详情
 */
public class ResultDetailActivity extends BaseActivity {

    /**
     * Puts the score under the extra key "item"; any reader of the extra must use that same key.
     */
    public static void launchSelf(Context context, AppResultScore item) {
        Intent intent = new Intent(context, ResultDetailActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
    }
}
