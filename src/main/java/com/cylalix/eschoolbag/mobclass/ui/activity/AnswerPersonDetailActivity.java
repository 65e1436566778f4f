/*
 * Shows a page with a title bar and a back button. It extends the BaseActivity in this package,
 * whose setContentView calls initParams, initView and resetViewSize in that order. The views are
 * therefore looked up before they are sized, and this page adds no parameters of its own.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

/**
 * 答题人员（extras：AnswerResultInfo 的类名为 key，值为 AnswerResultInfo）
 */
public class AnswerPersonDetailActivity extends BaseActivity {

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call runs initView and then resetViewSize, so viewTitle, viewback and tvTitle are
        // assigned before resetViewSize uses them.
        setContentView(R.layout.activity_answer_person_detail);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the back view acts like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // The cast requires the title layout's parent to be a LinearLayout. ViewUtil computes the
        // bar height and the scaled size for text size 34 from this activity.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }
}
