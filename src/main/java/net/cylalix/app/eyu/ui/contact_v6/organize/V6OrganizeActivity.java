/*
 * Hosts the organization browser, swapping department fragments into one container while keeping a
 * breadcrumb of TabBean entries and a manual stack of the fragments shown. nextFragment adds a tab
 * and pushes a fragment for a department, preFragment pops back and restores the breadcrumb from
 * the fragment it returns to, and system back is routed to preFragment. Fragments are reused per
 * key through fragmentHashMap. Response objects for departments are held in respData, which the
 * fragments read and fill.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;

/**
 * 组织结构页面
 */
public class V6OrganizeActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.message_search_RelativeLayout)
    RelativeLayout messageSearchRelativeLayout;

    /**
     * LruCache with its default size counting gives room for 30 entries; each department uses up
     * to two (departments and members), so about 15 departments stay in memory.
     */
    public LruCache<String, Object> respData = new LruCache(30);
    /**
     * Breadcrumb path; index 0 is always the 通讯录 root added in onCreate, followed by one entry per
     * department level opened.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    /**
     * Fragments in the order shown; the last one is on screen, and preFragment pops from the end.
     */
    public ArrayList<ContactBaseFragment> stackFragment = new ArrayList<>();
    /**
     * Keyed by department id, or by the string of the int passed to addFragment, so returning to a
     * key reuses the fragment created first for it.
     */
    public HashMap<String, ContactBaseFragment> fragmentHashMap = new HashMap<>();
    JyUser jyUser;
    FragmentManager fragmentManager;

    ContactBaseFragment curFragment;
    public int chooseType;

    public static void enterIn(Context mContext, int chooseType) {
        Intent intent = new Intent(mContext, V6OrganizeActivity.class);
        intent.putExtra("chooseType", chooseType);
        mContext.startActivity(intent);
    }

    public static void enterIn(Context mContext, int chooseType, TabBean tabBean) {
        Intent intent = new Intent(mContext, V6OrganizeActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("tabBean", tabBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_activity_organze);
        jyUser = getJyUser();
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        // -1 marks plain browsing; only in that mode does onCreate open a department straight
        // away.
        chooseType = getIntent().getIntExtra("chooseType", -1);
        initTabBeans();
        if (chooseType == -1) {
            TabBean tabBean = (TabBean) getIntent().getSerializableExtra("tabBean");
            // Without a start tab, browsing opens at the organization itself as a path of length
            // 1.
            if (tabBean == null)
                tabBean = getLength1();
            nextFragment(tabBean.detpId, tabBean.name, tabBean.pathLehth);
        }

    }

    public TabBean getLength1() {
        TabBean length = new TabBean();
        length.name = jyUser.getOrganame();
        length.detpId = jyUser.getOrgid();
        length.pathLehth = 1;
        return length;
    }

    public void initTabBeans() {
        TabBean bean = new TabBean();
        bean.name = "通讯录";
        tabBeans.add(bean);
    }

    public void nextFragment(String deptId, String name, int pathLength) {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLength;
        tabBean.detpId = deptId;
        tabBean.name = name;
        tabBeans.add(tabBean);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A reused fragment keeps the tab list it was first created with; the tab just appended
        // above is not passed to it.
        curFragment = fragmentHashMap.get(deptId);
        if (curFragment == null) {
            curFragment = ContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(deptId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
        if (title != null)
            title.setText(name);
    }

    public void nextFragment(String deptId, String name, int pathLength, ArrayList<TabBean> lastTabBean) {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLength;
        tabBean.detpId = deptId;
        tabBean.name = name;
        // The caller's list becomes tabBeans itself, so the tab added next is also appended to
        // that caller's list.
        tabBeans = lastTabBean;
        tabBeans.add(tabBean);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(deptId);
        if (curFragment == null) {
            curFragment = ContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(deptId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
        if (title != null)
            title.setText(name);
    }

    /**
     * With one fragment or fewer left, back closes the activity. Otherwise the breadcrumb is
     * rebuilt from the DeptListFragment now on top, and the cancel button is hidden once plain
     * browsing is back at its first fragment.
     */
    public void preFragment() {
        if (stackFragment.size() > 1) {
            stackFragment.remove(stackFragment.size() - 1);
            curFragment = stackFragment.get(stackFragment.size() - 1);
            if (curFragment instanceof DeptListFragment) {
                tabBeans.clear();
                tabBeans.addAll(((DeptListFragment) curFragment).tabBeans);
                if (title != null)
                    title.setText(tabBeans.get(tabBeans.size() - 1).name);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();
            if (stackFragment.size() == 1 && chooseType == -1)
                cancel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Both left controls go back one level, while cancel closes the whole screen; the click is
     * reported to Sensors Analytics after it is handled.
     */
    @OnClick({R.id.cancel, R.id.leftBtn, R.id.leftText})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
            case R.id.leftText:
                preFragment();
                break;
            case R.id.cancel:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps only the first fragment in the stack and shows it; tabBeans and the title stay as they
     * are.
     */
    public void backFragmentMain() {
        curFragment = stackFragment.get(0);
        stackFragment.clear();
        stackFragment.add(curFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, curFragment).commit();
    }

    /**
     * The int is turned into a string to serve as the key in fragmentHashMap, so these keys share
     * one map with department ids.
     */
    public void addFragment(int name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHashMap.get("" + name) != null) {
            curFragment = fragmentHashMap.get("" + name);
        } else {
            curFragment = ContactBaseFragment.newInstance(name);
            fragmentHashMap.put(name + "", curFragment);
        }
        stackFragment.add(curFragment);
        transaction.replace(R.id.container, curFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back pops one department level rather than closing the activity, unless only one level
        // is left.
        preFragment();
    }

    /**
     * Forwards to whichever fragment was shown last.
     */
    public void refreshAdapter(){
        curFragment.refreshAdapter();
    }

}
