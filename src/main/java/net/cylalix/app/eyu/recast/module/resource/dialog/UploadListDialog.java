/*
 * Bottom sheet listing each entry in the NetdiskUploadManager singleton's upload list as a row
 * with a name, a status text and two buttons. showRows rebuilds every row from the manager's
 * current list when the dialog is created, after each button press and on every
 * UploadProgressEvent. Events arrive only between onStart and onStop, because the dialog registers
 * with EventBus there. A row's first button is pause or start depending on the entry's status
 * code; delete goes to the manager and then rebuilds.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;

/**
 * 上传列表：NetdiskUploadManager 里还没传完的文件和各自的状态；上传中、等待的可暂停，暂停、失败的可继续，
 * 都可删除（不再上传）。传完的文件从列表里去掉。
 */
public class UploadListDialog extends Dialog {

    /**
     * Container inside the scroll view that showRows clears and refills; created in onCreate, so
     * showRows must not run before it.
     */
    private LinearLayout mRows;

    public UploadListDialog(Context context) {
        super(context, R.style.ActionSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(getContext());
        title.setText(R.string.disk_upload_list);
        title.setTextSize(17);
        title.setTextColor(0xFF212121);
        // Padding values are raw pixels, not dp.
        title.setPadding(32, 24, 32, 24);
        content.addView(title);
        mRows = new LinearLayout(getContext());
        mRows.setOrientation(LinearLayout.VERTICAL);
        // Rows sit in a scroll view so a long list can scroll inside a sheet of content height.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(mRows);
        content.addView(scroll);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        showRows();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so events sent after onStop do not rebuild rows.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 进度和每个文件传完、失败时刷新
     */
    public void onEventMainThread(UploadProgressEvent event) {
        // Any event rebuilds every row, whatever file or status it carries.
        showRows();
    }

    private void showRows() {
        // Everything is rebuilt from scratch, so each button is bound to an entry from the latest
        // list.
        mRows.removeAllViews();
        final NetdiskUploadManager manager = NetdiskUploadManager.instance();
        // An empty list shows one line of text and no buttons.
        if (manager.getUploadList().isEmpty()) {
            addText(mRows, getContext().getString(R.string.disk_upload_list_empty));
            return;
        }
        for (final ResourcesUploadBean bean : manager.getUploadList()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = addText(row, name(bean) + "  " + status(bean));
            // Zero width with weight 1 lets the text take the space the two buttons leave.
            text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Status 2 (paused) and 3 (failed) count as stopped and get a start button; 0, 1, 4
            // and any other code get pause.
            final boolean stopped = bean.getUploadStatus() == 2 || bean.getUploadStatus() == 3;
            // The captured stopped flag is fixed for this row; the rebuild after a click builds a
            // new row from the manager's state.
            addButton(row, getContext().getString(stopped ? R.string.disk_upload_start : R.string.disk_upload_pause), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stopped) {
                        manager.startUploadFile(bean);
                    } else {
                        manager.pauseUploadFile(bean);
                    }
                    // Rebuilt at once so the row shows whatever state the manager now reports,
                    // without waiting for an event.
                    showRows();
                }
            });
            addButton(row, getContext().getString(R.string.disk_upload_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.deleteUploadFile(bean);
                    showRows();
                }
            });
            mRows.addView(row);
        }
    }

    private static String name(ResourcesUploadBean bean) {
        // Uses the local file name when a file is set, otherwise the wrapped resource's title,
        // which must then be present.
        return bean.getFile() != null ? bean.getFile().getName() : bean.resourcesBean.getTitle();
    }

    /** 0 等待，1 上传中（进度），2 暂停，3 失败，4 等待（已有的网盘资源） */
    private String status(ResourcesUploadBean bean) {
        // Only status 1 puts the progress value into the text; 0, 4 and unknown codes all fall to
        // the waiting text.
        switch (bean.getUploadStatus()) {
            case 1:
                return getContext().getString(R.string.disk_upload_running, bean.getUploadProgress());
            case 2:
                return getContext().getString(R.string.disk_upload_paused);
            case 3:
                return getContext().getString(R.string.disk_upload_failed);
            default:
                return getContext().getString(R.string.disk_upload_waiting);
        }
    }

    /**
     * Returns the view so the caller can replace its layout params after adding it.
     */
    private TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF424242);
        view.setPadding(32, 16, 16, 16);
        parent.addView(view);
        return view;
    }

    private void addButton(LinearLayout parent, String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
    }
}
