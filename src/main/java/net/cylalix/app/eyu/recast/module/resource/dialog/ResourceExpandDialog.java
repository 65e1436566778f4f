/*
 * Bottom action sheet built in onCreate. It shows one row per label from the list given at
 * construction, then a fixed cancel row. A tap on a row dismisses the sheet and then gives the
 * optional listener the row's zero-based index and label; cancel only dismisses. Rows are made
 * only in onCreate, so the list must be complete before the first show.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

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

import net.cylalix.app.eyu.R;

import java.util.List;

/**
 * 网盘文件的操作菜单：从底部弹出 items 中的各项和“取消”，点某项时把序号和文字交给 OnItemClickListener。
 */
public class ResourceExpandDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int pos, String str);
    }

    /**
     * Must not be null; an empty list gives a sheet with only the cancel row.
     */
    private final List<String> mItems;
    private OnItemClickListener mOnItemClickListener;

    public ResourceExpandDialog(Context context, List<String> items) {
        super(context, R.style.ActionSheet);
        mItems = items;
    }

    /**
     * Returns this so it can be chained with show(); without a listener, a tap only dismisses.
     */
    public ResourceExpandDialog setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_dialog_expand);
        Window window = getWindow();
        // When there is a window, it is pinned to the bottom at full width and content height.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_expand_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mItems.size(); i++) {
            // Copied into finals for each pass of the loop so every listener reports its own row,
            // e.g. the second label reports 1.
            final int pos = i;
            final String str = mItems.get(i);
            // Inflated with the container as parent but not attached, so the layout params from
            // the item layout apply; it is then added explicitly.
            TextView itemView = (TextView) inflater.inflate(R.layout.res_dialog_expand_item, container, false);
            itemView.setText(str);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos, str);
                    }
                }
            });
            container.addView(itemView);
        }
        findViewById(R.id.tv_expand_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
