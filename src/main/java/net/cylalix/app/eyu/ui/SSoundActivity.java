/*
 * Opens a page titled with one of the ssound_titles strings, picked by the type extra, and a back
 * button that closes it; enterIn launches the page.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 先声（SingSound）口语练习的入口页。type：0 点读/配音，1 作业，2 练习，3 模考。
 * 评测模块本身不在本应用中，这里只显示对应模块的标题。
 */
public class SSoundActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";

    public static void enterIn(Context context, int type) {
        Intent intent = new Intent(context, SSoundActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssound);
        // A missing extra gives 0. A type outside the array, such as -1 or one past the last
        // title, falls back to the first title.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        String[] titles = getResources().getStringArray(R.array.ssound_titles);
        ((TextView) findViewById(R.id.ssound_title))
                .setText(type >= 0 && type < titles.length ? titles[type] : titles[0]);
        findViewById(R.id.ssound_back).setOnClickListener(v -> finish());
    }
}
