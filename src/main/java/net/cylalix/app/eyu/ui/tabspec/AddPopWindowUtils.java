package net.cylalix.app.eyu.ui.tabspec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;

/**
 * 标题栏“+”菜单、成员操作菜单和底部操作框。
 */
public class AddPopWindowUtils {

    /** 菜单的一项：文字和图标 */
    public static class DialogItem {
        public String name;
        public int resId;

        public DialogItem(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Activity mActivity;
    private final JyUser mJyUser;

    private AddPopWindowUtils(Activity activity, JyUser jyUser) {
        mActivity = activity;
        mJyUser = jyUser;
    }

    public static AddPopWindowUtils getInstance(Activity activity, JyUser jyUser) {
        return new AddPopWindowUtils(activity, jyUser);
    }

    /**
     * 标题栏“+”：发起讨论（老师）、发起聊天、扫一扫、添加好友。
     */
    public void showMainPopupWindow(View anchor) {
        final List<DialogItem> items = new ArrayList<>();
        if (PageShowUtils.shouldShowTeacherPage()) {
            items.add(new DialogItem("发起讨论", 0));
        }
        items.add(new DialogItem("发起聊天", 0));
        items.add(new DialogItem("扫一扫", 0));
        items.add(new DialogItem("添加好友", 0));
        showMemberPop(items, anchor, new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                String text = items.get(pos).name;
                Intent intent;
                switch (text) {
                    case "发起讨论":
                        ClassCreateOftenGroupActivity.enterIn(mActivity, mJyUser.getOrgid(),
                                ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, mJyUser.getOrganame(), null, 0);
                        break;
                    case "发起聊天":
                        SelectManager.clear();
                        if ("0".equals(mJyUser.getUsertype()) || "2".equals(mJyUser.getUsertype())) {
                            intent = new Intent(mActivity, ContactActivity.class);
                        } else {
                            intent = new Intent(mActivity, AddressBookActivity.class);
                        }
                        intent.putExtra("editType", 1);
                        mActivity.startActivity(intent);
                        break;
                    case "扫一扫":
                        if (mActivity instanceof BaseActivity) {
                            ((BaseActivity) mActivity).checkPermissions(BaseActivity.PERMISSION_REQUESTCODE_CAMERA_SAN,
                                    new String[]{Manifest.permission.CAMERA});
                        }
                        break;
                    case "添加好友":
                        mActivity.startActivity(new Intent(mActivity, AddContactActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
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
            final int pos = i;
            TextView tv = createItemView(items.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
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
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView createItemView(DialogItem item) {
        TextView tv = new TextView(mActivity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mActivity.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad * 2, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(item.name);
        if (item.resId != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
            tv.setCompoundDrawablePadding(pad / 2);
        }
        return tv;
    }
}
