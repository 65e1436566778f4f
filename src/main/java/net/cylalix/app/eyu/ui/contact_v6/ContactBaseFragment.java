/*
 * Base type for the first-level pages of the contacts and contact-picker screens, plus two
 * factories that pick the concrete page and pass its input to it through fragment arguments.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.os.Bundle;

import java.util.ArrayList;

import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact_v6.organize.DeptListFragment;

/**
 * 通讯录/选择联系人中的一级页面；选择结果变化时由宿主调用 refreshAdapter 刷新勾选状态
 */
public abstract class ContactBaseFragment extends BaseFragment {

    /**
     * 子类刷新自己的列表；这里没有列表，不做事。
     */
    public void refreshAdapter() {
    }

    /**
     * 部门页：tabBeans 为从机构到该部门的路径
     */
    public static ContactBaseFragment newInstance(ArrayList<TabBean> tabBeans) {
        DeptListFragment fragment = new DeptListFragment();
        Bundle bundle = new Bundle();
        // Stored as a new ArrayList, so later changes to the caller's list do not reach the
        // fragment's argument.
        bundle.putSerializable("tabBeans", new ArrayList<>(tabBeans));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 一级页面：type 0 通讯录首页，1 好友（type 记在参数 "type" 中）
     */
    public static ContactBaseFragment newInstance(int type) {
        // Any type other than 1, including 0 and unknown values, yields the contacts home page.
        ContactBaseFragment fragment = type == 1 ? new FriendListFragment() : new ContactMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
