/*
 * Overrides the base activity's dialog hooks with one lazily built LoadingDialog that is reused
 * for every show and dismiss.
 */
package com.cylalix.app.educloud.topicdetail;

import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

/**
 * 作业题目详情：按题分页显示网页（WebPagerAdapter），mIndex 为当前页，只有当前页加载时显示加载框。
 */
public class TopicDetailActivity extends BaseActivity {

    /** 当前显示的题目序号 */
    public int mIndex;

    private LoadingDialog dialog;

    @Override
    public void showDialog() {
        // Showing a dialog on a finishing activity can fail with a window token error, so this is
        // skipped.
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.Loading);
            dialog.setMessage("正在加载");
        }
        // The isShowing check keeps repeated showDialog calls from stacking dialogs.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissdialog() {
        // Safe to call before any showDialog: the dialog is still null then, so nothing happens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
