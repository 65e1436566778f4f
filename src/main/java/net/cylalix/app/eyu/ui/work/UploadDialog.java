/*
 * Keeps the counter and percent in fields and redraws them through refresh whenever a setter runs.
 * Setters may be called before the dialog is shown: refresh does nothing until onCreate has found
 * the views, and onCreate then draws the stored values once. setCurrent resets the percent to 0,
 * since each new file starts from zero.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 文件上传进度框：显示“正在上传 当前/总数”和当前文件的上传百分比。
 */
public class UploadDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mCountTv;
    private TextView mPercentTv;
    private int mCurrent;
    private int mTotal;
    private int mProgress;

    public UploadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_upload_dialog);
        // The dialog cannot be dismissed by tapping outside it while an upload runs.
        setCanceledOnTouchOutside(false);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_upload);
        mCountTv = (TextView) findViewById(R.id.tv_upload_count);
        mPercentTv = (TextView) findViewById(R.id.tv_upload_percent);
        mProgressBar.setMax(100);
        refresh();
    }

    /**
     * 正在上传第几个文件（从 0 开始计的已完成数，显示时加 1，不超过总数）。
     */
    public void setCurrent(int current) {
        mCurrent = current;
        mProgress = 0;
        refresh();
    }

    public void setTotal(int total) {
        mTotal = total;
        refresh();
    }

    /**
     * 当前文件的上传进度，0–100。
     */
    public void setProgress(int progress) {
        mProgress = progress;
        refresh();
    }

    public void setProgress(long progress) {
        // A plain int cast; values beyond the int range wrap rather than clamp.
        setProgress((int) progress);
    }

    private void refresh() {
        // The views are looked up in onCreate, so earlier calls only store values.
        if (mProgressBar == null) {
            return;
        }
        // Current 1 of total 3 shows "2/3". Current 3 of total 3 still shows "3/3" because of the
        // cap. With total 0, current + 1 is shown uncapped.
        int shown = mTotal > 0 ? Math.min(mCurrent + 1, mTotal) : mCurrent + 1;
        mCountTv.setText(getContext().getString(R.string.work_upload_count, shown, mTotal));
        mPercentTv.setText(mProgress + "%");
        mProgressBar.setProgress(mProgress);
    }
}
