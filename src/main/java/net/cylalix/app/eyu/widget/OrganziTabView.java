/*
 * Horizontal breadcrumb for an organization hierarchy. setData rebuilds one label per level, shows
 * every level but the last in blue with a trailing arrow, and reports taps by level index. After
 * each rebuild it scrolls to the right end, so the current level stays in view.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;

/**
 * 组织架构的层级导航（如 “学校 > 年级 > 班级”）：点某一级回调其序号，最后一级为当前位置。
 */
public class OrganziTabView extends HorizontalScrollView {

    public interface OnTabClick {
        void onClick(int pos, View v);
    }

    private final LinearLayout container;
    private OnTabClick onTabClick;

    public OrganziTabView(Context context) {
        this(context, null);
    }

    public OrganziTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
    }

    public void setOnTabClick(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }

    /**
     * By default the last level, which is the current position, cannot be tapped.
     */
    public void setData(ArrayList<TabBean> tabs) {
        setData(tabs, false);
    }

    /**
     * lastClickable 为 true 时最后一级（当前位置）也可点击。
     */
    public void setData(ArrayList<TabBean> tabs, boolean lastClickable) {
        container.removeAllViews();
        // 8dp converted to pixels, used as the padding of each label.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int pos = i;
            boolean last = i == tabs.size() - 1;
            TextView tv = new TextView(getContext());
            tv.setText(last ? tabs.get(i).name : tabs.get(i).name + "  >");
            tv.setTextSize(14);
            tv.setTextColor(last ? 0xFF333333 : 0xFF1E88E5);
            tv.setPadding(pad, pad, pad, pad);
            // Clickable levels report their index; with three levels, a tap on the first reports
            // 0, and the third reports 2 only when lastClickable is true.
            if (!last || lastClickable) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTabClick != null) {
                            onTabClick.onClick(pos, v);
                        }
                    }
                });
            }
            container.addView(tv);
        }
        // The scroll is posted because the new labels have no width until the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }
}
