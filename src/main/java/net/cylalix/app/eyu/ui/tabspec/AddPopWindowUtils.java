/*
 * Builds three kinds of menus in code around one activity. The first is a drop-down of operations
 * from MoreOperateAdapter, the second a drop-down of caller-given items, and the third a bottom
 * dialog of caller-given items plus a cancel row. The two item menus share createItemView for row
 * styling. Each closes itself and then reports the tapped row's index to an OnItemClickListener.
 * getInstance builds a new helper on every call, so no state is shared between menus.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.MoreOperateAdapter;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 标题栏“+”菜单、成员操作菜单和底部操作框。
 */
public class AddPopWindowUtils {

    /** 菜单的一项：文字和图标 */
    public static class DialogItem {
        public String name;
        /**
         * A resId of 0 means no icon, and createItemView then shows text only.
         */
        public int resId;

        public DialogItem(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    /**
     * Receives the zero-based index of the tapped item in the list that was passed in. The cancel
     * row never calls it.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Activity mActivity;

    private AddPopWindowUtils(Activity activity) {
        mActivity = activity;
    }

    /** The menus act as the logged-in user (MoreOperateAdapter reads it itself). */
    public static AddPopWindowUtils getInstance(Activity activity, JyUser jyUser) {
        // Each call builds a new helper that keeps only the activity.
        return new AddPopWindowUtils(activity);
    }

    /**
     * 标题栏“+”：按用户类型列出的操作（MoreOperateAdapter.initOperateItems），点击由该适配器处理。
     */
    public void showMainPopupWindow(View anchor) {
        // A RecyclerView built in code is the popup's whole content, with no layout file.
        RecyclerView list = new RecyclerView(mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        final PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        MoreOperateAdapter adapter = new MoreOperateAdapter(R.layout.item_more_operate, MoreOperateAdapter.initOperateItems());
        adapter.setOnItemClickListener(new MoreOperateAdapter.OnItemClickListener() {
            @Override
            public void checkPermission() {
                // Camera permission is requested only when the host is a BaseActivity. Other
                // activities get no request.
                if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).checkPermissions(BaseActivity.PERMISSION_REQUESTCODE_CAMERA_SAN,
                            new String[]{Manifest.permission.CAMERA});
                }
            }

            @Override
            public void dismiss() {
                // Lets the adapter close the popup after it handles a tap.
                popupWindow.dismiss();
            }
        });
        list.setAdapter(adapter);
        // The background drawable together with outside-touchable lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Opens below the anchor, aligned to its end edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * 在 anchor 右下方弹出菜单，点击一项后关闭并回调该项的位置。
     */
    public void showMemberPop(List<DialogItem> items, View anchor, final OnItemClickListener listener) {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            // Captured per iteration so each click listener reports its own row rather than a
            // shared loop value.
            final int pos = i;
            TextView tv = createItemView(items.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup before the callback so the listener's work happens with the
                    // menu already gone.
                    popupWindow.dismiss();
                    // With a null listener the tap just closes the menu.
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            });
            content.addView(tv);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * 从底部弹出的操作框，最后一项为“取消”。
     */
    public void openBottomDialog(List<DialogItem> items, final OnItemClickListener listener) {
        final Dialog dialog = new Dialog(mActivity);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            TextView tv = createItemView(items.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            });
            content.addView(tv);
        }
        // Cancel has no icon (resId 0) and only dismisses, so it is never reported to the
        // listener.
        TextView cancel = createItemView(new DialogItem("取消", 0));
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Guarded because getWindow is nullable. When a window is present, the sheet sits at the
        // bottom and spans the full width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView createItemView(DialogItem item) {
        TextView tv = new TextView(mActivity);
        // Converts 14dp to pixels for the current density. At density 2.0 pad is 28 px, which
        // gives 28 px on the left, top and bottom, 56 px on the right, and 14 px between icon and
        // text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mActivity.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad * 2, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(item.name);
        if (item.resId != 0) {
            // Places the icon on the left at its intrinsic size.
            tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
            tv.setCompoundDrawablePadding(pad / 2);
        }
        return tv;
    }
}
