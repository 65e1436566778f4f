/*
 * Builds, in code, a dropdown popup of resource categories below an anchor view. The provincial
 * flag is fixed at construction and decides whether a second item is added after the textbook
 * item. Every item closes the popup and opens TextbookResourcesActivity with no extras, so the
 * target page is not told which item was chosen.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesActivity;
import net.cylalix.app.eyu.utils.DisplayUtil;

/**
 * 资源分类：标题栏下弹出的分类菜单。“教材资源”总在；开通了省级资源（JyUser.isOpenProvincialResources）
 * 时再加“省级资源”。两项都进入教材资源页，省级资源是那里的一个标签。
 */
public class ResourceClassificationDialog {

    private final Activity mActivity;
    private final boolean mOpenProvincial;
    /**
     * Replaced by a new popup on each showPopupWindow call; item listeners read this field when
     * tapped, so they always close the popup most recently shown.
     */
    private PopupWindow mPopupWindow;

    public ResourceClassificationDialog(Activity activity, boolean isOpenProvincialResources) {
        mActivity = activity;
        mOpenProvincial = isOpenProvincialResources;
    }

    public void showPopupWindow(View anchor) {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addItem(content, "教材资源");
        if (mOpenProvincial) {
            addItem(content, "省级资源");
        }
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup or the back key closes it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(anchor);
    }

    private void addItem(LinearLayout parent, String text) {
        TextView item = new TextView(mActivity);
        // 14dp converted to pixels for the current screen density and applied to all four sides.
        int padding = DisplayUtil.dip2px(mActivity, 14);
        item.setPadding(padding, padding, padding, padding);
        item.setTextSize(15);
        item.setTextColor(0xFF212121);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mActivity.startActivity(new Intent(mActivity, TextbookResourcesActivity.class));
            }
        });
        parent.addView(item);
    }
}
