/*
 * Builds a bottom sheet with one row for each item passed in, and turns a tap on a row into a
 * ReportRequest for the listener. onCreate inflates one TextView per item into the container.
 * Tapping a row closes the dialog and, if a listener is set, hands it the result of buildRequest.
 * The cancel view only closes the dialog. buildRequest picks the request type from whether the
 * item has an id.
 */
package net.cylalix.app.eyu.ui.article.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.cylalix.net.article.models.OperateItem;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;

import java.util.List;

/**
 * “不感兴趣”弹窗：列出服务器给的原因（OperateItem 的 id 为原因代码）和最后的“其他问题”。
 * 选原因为 "dislike"，选“其他问题”（没有原因代码）为举报 "accuse"。
 */
public class ReportDialog extends Dialog {

    public static final String TYPE_DISLIKE = "dislike";
    public static final String TYPE_ACCUSE = "accuse";

    private final List<OperateItem> mItems;
    private final DialogClickListener mListener;

    public ReportDialog(Context context, List<OperateItem> items, DialogClickListener listener) {
        super(context, R.style.ActionSheet);
        mItems = items;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_dialog_report);
        // The window is pinned to the bottom and stretched to full width so the dialog sits like
        // an action sheet; the null check skips this when no window is attached.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_report_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final OperateItem item : mItems) {
            // The row is inflated with the container as parent but not attached, so its layout
            // params come from the container; addView below attaches it.
            TextView itemView = (TextView) inflater.inflate(R.layout.res_dialog_expand_item, container, false);
            itemView.setText(item.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs before the callback, so the dialog is already closing when the
                    // listener reacts; with no listener set, the tap only closes it.
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(buildRequest(item));
                    }
                }
            });
            container.addView(itemView);
        }
        findViewById(R.id.tv_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An item with a null or empty id, such as the trailing other-problem row, gives type accuse
     * and no reason code; an item with id 3 gives type dislike with reason code 3. The title is
     * always copied as the reason.
     */
    private ReportRequest buildRequest(OperateItem item) {
        ReportRequest request = new ReportRequest();
        if (item.getId() == null || item.getId().length() == 0) {
            request.setType(TYPE_ACCUSE);
        } else {
            request.setType(TYPE_DISLIKE);
            request.setReasonCode(item.getId());
        }
        request.setReason(item.getTitle());
        return request;
    }
}
