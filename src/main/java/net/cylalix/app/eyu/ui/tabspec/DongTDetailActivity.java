/*
 * Keeps two copies of a three-tab strip in step, one under the post body and one floating at the
 * top, and opens the comment box. Clicks from either copy go through onViewClick, which maps each
 * pair of tab ids to one index for selectTab. The page starts on the middle tab, index 1.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.ScrollChangeView;

/**
 * 动态详情：正文下方三个页签（转发、评论、赞），滚动时顶部悬浮一份相同的页签（*_flow）。
 * 视图由 DongTDetailActivity_ViewBinding 绑定，所以字段不加注解。
 */
public class DongTDetailActivity extends BaseActivity {

    TextView tab0;
    TextView tab1;
    TextView tab2;
    View tab0_line;
    View tab1_line;
    View tab2_line;
    TextView tab0_flow;
    TextView tab1_flow;
    TextView tab2_flow;
    View tab0_line_flow;
    View tab1_line_flow;
    View tab2_line_flow;
    View flowView;
    ScrollChangeView scrollView;
    View rl_top;
    TextView tv_zan;
    RelativeLayout mBottomCommentLayout;
    TextView mBottomCommentSendBtn;
    EditText mBottomCommentEdit;
    RelativeLayout mCommentLayout;
    View rl_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_t_detail);
        // Binding must follow setContentView so the views exist. It must also precede selectTab,
        // which touches the bound fields.
        ButterKnife.bind(this);
        selectTab(1);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab0:
            case R.id.tv_tab0_flow:
                selectTab(0);
                break;
            case R.id.tv_tab1:
            case R.id.tv_tab1_flow:
                selectTab(1);
                break;
            case R.id.tv_tab2:
            case R.id.tv_tab2_flow:
                selectTab(2);
                break;
            case R.id.tv_pl:
                // 评论：显示底部输入框
                rl_bottom.setVisibility(View.GONE);
                mCommentLayout.setVisibility(View.VISIBLE);
                mBottomCommentEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 选中第 index 个页签，正文下方和顶部悬浮的两组页签同步。
     */
    private void selectTab(int index) {
        TextView[] tabs = {tab0, tab1, tab2};
        TextView[] flowTabs = {tab0_flow, tab1_flow, tab2_flow};
        View[] lines = {tab0_line, tab1_line, tab2_line};
        View[] flowLines = {tab0_line_flow, tab1_line_flow, tab2_line_flow};
        // An index outside 0 to 2 leaves every tab unselected and every line hidden. INVISIBLE
        // rather than GONE keeps each line's space, so the strip does not shift when the selection
        // changes.
        for (int i = 0; i < 3; i++) {
            tabs[i].setSelected(i == index);
            flowTabs[i].setSelected(i == index);
            lines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
            flowLines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
