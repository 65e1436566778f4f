/*
 * Lets the user pick people and whole departments for adding members, starting a group chat or
 * sharing, by walking a stack of contact fragments that all share one ClassChooseManager singleton
 * holding the current selection. onCreate clears that singleton and seeds it with already-chosen
 * contacts before the root fragment is added. nextFragment and preFragment push and pop fragments
 * on stackFragment and keep the tabBeans breadcrumb in step. EventBus string events from the
 * fragments refresh the bottom bar or trigger confirmation. On confirm, chosen departments are
 * expanded into members over HTTP, and the full list is then returned as a result or handed to the
 * presenter to create a group.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.contact_v6.organize.DeptListFragment;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

/**
 * Implements ChatSettingView so ChatSettingPresenter can report back; among the view callbacks
 * here, only createGroup has a body.
 */
public class V6SelectContactActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {

    /**
     * Process-wide singleton shared with the fragments; it holds the chosen persons and
     * departments that setCountText and clickChooseOk read.
     */
    ClassChooseManager manager;

    @BindView(R.id.container) FrameLayout container;
    @BindView(R.id.tv_count) RecyclerView tvCount;
    @BindView(R.id.ll_bottom) LinearLayout llBottom;
    @BindView(R.id.tv_ok) TextView tvOk;
    @BindView(R.id.tv_title) TextView tvTitle;

    FragmentManager fragmentManager;
    /**
     * The fragment currently in R.id.container; onEventMainThread refreshes its adapter when the
     * selection changes.
     */
    ContactBaseFragment curFragment;
    //选择的类型
    public int type = 0;
    /**
     * Stays -1 when the caller passes no limit, the same default onCreate reads with; exposed
     * through getLimit.
     */
    public int limit;
    JyUser jyUser;
    /**
     * These three values select the title in onCreate and the confirm behaviour in doClickOk.
     */
    public static final int FROM_ADD_MEMBER = 0;
    public static final int FROM_GROUP_CHAT = 1;
    public static final int FROM_SHARE = 2;
    /**
     * Request code under which enterInForResult starts this screen.
     */
    public static final int GROUP_ADD_MEMBER_REQUEST_CODE = 101;
    /**
     * Cache of fragments, keyed by department id or by the root's int turned into a string, so
     * revisiting a department reuses the same fragment instance.
     */
    public HashMap<String, ContactBaseFragment> fragmentHashMap = new HashMap<>();
    //成员选择栈
    public ArrayList<ContactBaseFragment> stackFragment = new ArrayList<>();
    //已经选过的成员
    public ArrayList<Contact> unSelectedPerson;
    /**
     * LruCache with a capacity of 30 entries, counted one per entry because sizeOf is not
     * overridden.
     */
    public LruCache<String, Object> respData = new LruCache<>(30);

    /**
     * Breadcrumb of the path walked so far; initTabBeans seeds it with a single address-book
     * entry.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();

    public static void enterIn(Context mContext, int type) {
        // Passes limit -1, the same value onCreate falls back to, so the result matches omitting
        // the extra.
        enterIn(mContext, type, -1);
    }

    public static void enterIn(Context mContext, int type, ArrayList<Contact> contacts) {
        enterIn(mContext, type, contacts, -1);
    }
    /**
     * Result-returning variant; the caller must be an Activity because startActivityForResult is
     * used.
     */
    public static void enterInForResult(Activity mContext, int type, ArrayList<Contact> contacts) {
        enterInForResult(mContext, type, contacts, -1);
    }

    /**
     * No "contacts" extra is sent, so unSelectedPerson is null in onCreate and nothing is
     * pre-pushed.
     */
    public static void enterIn(Context mContext, int type, int limit) {
        Intent itAddGroup = new Intent(mContext, V6SelectContactActivity.class);
        itAddGroup.putExtra("type", type);
        itAddGroup.putExtra("limit", limit);
        itAddGroup.putExtra("chooseType",ContactMainFragment.TYPE_MUTI);
        mContext.startActivity(itAddGroup);
    }

    public static void enterIn(Context mContext, int type, ArrayList<Contact> contacts, int limit) {
        Intent itAddGroup = new Intent(mContext, V6SelectContactActivity.class);
        // This overload sends the passed limit.
        itAddGroup.putExtra("limit", limit);
        itAddGroup.putExtra("type", type);
        itAddGroup.putExtra("chooseType",ContactMainFragment.TYPE_MUTI);
        itAddGroup.putExtra("contacts", contacts);
        mContext.startActivity(itAddGroup);
    }


    /**
     * A FROM_ADD_MEMBER selection finishes with RESULT_OK and the chosen list under "data" for
     * this request code.
     */
    public static void enterInForResult(Activity mContext, int type, ArrayList<Contact> contacts, int limit) {
        Intent itAddGroup = new Intent(mContext, V6SelectContactActivity.class);
        itAddGroup.putExtra("type", type);
        itAddGroup.putExtra("chooseType",ContactMainFragment.TYPE_MUTI);
        itAddGroup.putExtra("contacts", contacts);
        itAddGroup.putExtra("limit", limit);
        mContext.startActivityForResult(itAddGroup, GROUP_ADD_MEMBER_REQUEST_CODE);
    }

    /**
     * Share entry point: the caller picks chooseType, and no limit extra is sent, so limit becomes
     * -1.
     */
    public static void enterIn(Activity mContext, int fromType,
                               int chooseType, ResourcesBean resourcesBean, String fileUri) {
        Intent it = new Intent(mContext, V6SelectContactActivity.class);
        it.putExtra("type", fromType);
        it.putExtra("chooseType", chooseType);
        it.putExtra("fileUri",fileUri);
        it.putExtra("resourcesBean", resourcesBean);
        mContext.startActivity(it);
    }



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v6_class_selected);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        jyUser = getJyUser();
        // A missing "type" extra falls back to FROM_ADD_MEMBER.
        type = getIntent().getIntExtra("type", FROM_ADD_MEMBER);
        limit = getIntent().getIntExtra("limit", -1);
        // Null when the extra was not sent, which the null check below relies on.
        unSelectedPerson = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");

        manager = ClassChooseManager.getInstance();
        fragmentManager = getSupportFragmentManager();
        // The manager is a singleton, so a selection left from an earlier screen is cleared before
        // the preselected contacts are pushed.
        manager.clear();
        if(unSelectedPerson != null) {
            manager.pushUnselectedPerson(unSelectedPerson); //预先加入已经选过的成员列表
        }

        // Any other type leaves the title as the layout defines it.
        switch (type) {
            case FROM_ADD_MEMBER:
                tvTitle.setText("添加成员");
                break;
            case FROM_GROUP_CHAT:
                tvTitle.setText("发起群聊");
                break;
            case FROM_SHARE:
                tvTitle.setText("选择联系人");
                break;
        }

        // Adds the root fragment keyed "0" as the bottom of stackFragment, which is why going back
        // from it finishes the activity.
        addFragment(0);
        initTabBeans();
    }

    public void initTabBeans() {
        TabBean bean = new TabBean();
        bean.name = "通讯录";
        tabBeans.add(bean);
    }


    public int getLimit() {
        return limit;
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        manager.clear();
    }

    @OnClick({R.id.leftBtn, R.id.leftText, R.id.tv_ok})
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both back controls pop one level through preFragment; the tracking call runs after the
        // switch for every click.
        switch (v.getId()) {
            case R.id.leftBtn: {
                preFragment();
            }
            break;
            case R.id.leftText: {
                preFragment();
            }
            break;
            case R.id.tv_ok: {
                clickChooseOk();
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    //确定选择按钮
    public void clickChooseOk() {
        // With departments chosen, confirmation becomes asynchronous: doClickOk runs from the
        // getAllUser callback once members are fetched; otherwise it runs at once.
        ArrayList<DeptBean> deptBeans = manager.getChooseDept(); //已经选加过的部门
        // Copied into a new list, so members appended by getAllUser go into this copy and not into
        // the manager's list.
        ArrayList<Contact> datas = new ArrayList(manager.getChooseData()); //已经选过的个人

        if(deptBeans.size() > 0) {
            showDialog();
            getAllUser(deptBeans, datas);//加入部门的所有成员
        } else {
            doClickOk(datas);
        }
    }

    public void doClickOk(ArrayList<Contact> datas) {
        // An empty selection does nothing and the screen stays open.
        if(datas.size() == 0) {
            return;
        }

        // FROM_SHARE takes neither branch; that screen closes when the "share_success" event
        // arrives.
        switch (type) {
            case FROM_ADD_MEMBER: {
                Intent it = new Intent();
                it.putExtra("data", datas);
                setResult(RESULT_OK, it);
                finish();
            }
            break;
            case FROM_GROUP_CHAT: { //发起群聊
                showDialog();
                // The loading dialog stays up until the presenter calls createGroup(success, ...)
                // below, which dismisses it.
                presenter.createGroup(datas);
            }
            break;
        }
    }


    /**
     * EventBus delivers to onEventMainThread on the main thread, so the views can be touched
     * directly.
     */
    public void onEventMainThread(String eventName) {
        if ("classInfo_choose_change".equals(eventName)) {
            setCountText();
            if (curFragment != null) {
                curFragment.refreshAdapter();
            }
        } else if ("ok_click".equals(eventName)) {
            clickChooseOk();
        } else if ("share_success".equals(eventName)) {
            finish();
        }
    }

    /**
     * 切换到下一页的Fragment
     */
    public void nextFragment(String deptId, String name, int pathLength) {
        // Appends a breadcrumb entry for the department being opened before building or reusing
        // its fragment.
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLength;
        tabBean.detpId = deptId;
        tabBean.name = name;
        tabBeans.add(tabBean);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Keyed by deptId, so opening the same department again reuses its fragment instead of
        // creating a new one.
        curFragment = fragmentHashMap.get(deptId);
        if (curFragment == null) {
            curFragment = ContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(deptId, curFragment);
        }
        ft.replace(R.id.container, curFragment).commit();
        // Pushed after the replace so preFragment can pop back to the previous level.
        stackFragment.add(curFragment);
    }

    public void nextFragment(String deptId, String name, int pathLength, ArrayList<TabBean> lastTabBean) {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLength;
        tabBean.detpId = deptId;
        tabBean.name = name;
        // The field now refers to the caller's list itself, so the append below and later changes
        // also show up in that list.
        this.tabBeans = lastTabBean;
        tabBeans.add(tabBean);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(deptId);
        if (curFragment == null) {
            curFragment = ContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(deptId, curFragment);
        }
        ft.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }


    /**
     * 返回到上一页的Fragment
     */
    public void preFragment() {
        // Pops only while more than the root remains; for example stack [root, A, B] becomes
        // [root, A] and A is shown again, while at [root] the activity finishes.
        if (stackFragment.size() > 1) {
            stackFragment.remove(stackFragment.size() - 1);
            curFragment = stackFragment.get(stackFragment.size() - 1);
            // Only a DeptListFragment restores the breadcrumb from its own tabBeans; for other
            // fragments tabBeans keeps its current entries.
            if (curFragment instanceof DeptListFragment) {
                tabBeans.clear();
                tabBeans.addAll(((DeptListFragment) curFragment).tabBeans);
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, curFragment).commit();
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the bottom bar from persons first, then departments; the count counts a department
     * as one, so 2 persons and 1 department show "确定(3)".
     */
    public void setCountText() {
        ArrayList<Object> alldata = new ArrayList<>();
        ArrayList<Object> datas = manager.getChooseData();
        ArrayList<DeptBean> depts = manager.getChooseDept();
        alldata.addAll(datas);
        alldata.addAll(depts);
        if (alldata.size() > 0) {
            // A new layout manager and adapter are created on every selection change rather than
            // updating the existing ones.
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tvCount.setLayoutManager(linearLayoutManager);
            llBottom.setVisibility(View.VISIBLE);
            tvCount.setAdapter(new ClassBottomAdapter(alldata));
            // Scrolls to the last entry so the most recently added chip stays visible.
            tvCount.scrollToPosition(alldata.size() - 1);
            tvOk.setText("确定(" + alldata.size() + ")");
        } else {
            // With nothing selected the whole bottom bar is hidden, so tv_ok cannot be tapped.
            llBottom.setVisibility(View.GONE);
        }
    }


    /**
     * The int key is stored as a string, for example 0 becomes "0", in the same map that
     * nextFragment fills with department ids.
     */
    public void addFragment(int name) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentHashMap.get(name + "") != null) {
            curFragment = fragmentHashMap.get(name + "");
        } else {
            curFragment = ContactBaseFragment.newInstance(name);
            fragmentHashMap.put(name + "", curFragment);
        }
        stackFragment.add(curFragment);
        ft.replace(R.id.container, curFragment);
        ft.commit();
    }

    @Override
    public void showChatName(String chatName) {

    }

    @Override
    public void topChat(boolean flag, boolean isSuccess) {

    }

    @Override
    public void showTopChatStatus(boolean flag) {
        //置顶状态
    }

    @Override
    public void deleteChatHistory(boolean flag) {

    }

    @Override
    public void inviteGroupMember(boolean success, String msg) {

    }

    @Override
    public void createGroup(boolean success, String groupId, String groupName) {
        // 跳转页面
        dismissdialog();
        // On success opens the new group's chat and closes this picker; on failure the picker
        // stays open with the selection intact.
        if (success) {
            /**发起群聊后跳到群聊**/
            GroupChatActivity.navToChat(this, groupId, groupName);
            finish();
        } else {
            ToastUtil.showToast("当前网络异常，请稍后再试");
        }
    }

    @Override
    public void groupMemberList(List<String> members, String groupId) {

    }

    @Override
    public void showGroupAnnouncement(String announcement) {

    }

    @Override
    public void quitGroup(boolean flag, String msg) {

    }

    @Override
    public void messageNotDisturbStatus(boolean isDisturb) {

    }

    @Override
    public void showNewGroupName(boolean success, String msg, String groupName) {
    }

    @Override
    public void showNewGroupNotification(boolean success, String msg, String groupNotification) {

    }

    @Override
    public void groupOwner(String msg, String code) {
    }

    @Override
    public void altAllMessage(final boolean flag, String msg) {

    }

    @Override
    public void messageNotDisturb(boolean flag) {

    }


    public void setMessageDisturbCallBack(boolean flag, boolean isOpen, String message) {

    }

    @Override
    public void deleteMembersCallBack(boolean isOpen, String message) {

    }

    @Override
    @NonNull
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    public void isAllowInviteMember(boolean flag, String msg, boolean isAllow) {


    }

    @Override
    public void setAllowInviteMember(String msg, boolean isSuccess, boolean status) {
    }

    @Override
    public void onBackPressed() {
        // The hardware back key behaves like the title bar back button and pops one fragment level
        // before finishing.
        preFragment();
    }

    /**
     * Sends the organisation id and all chosen department ids in one request; for two departments
     * the "deptIds" array holds two ids. The call runs on the io scheduler and the result is
     * handled on the main thread.
     */
    public void getAllUser(ArrayList<DeptBean> deptBeans, ArrayList<Contact> other) {
        HashMap<String, Object> request = new HashMap<>();
        String[] arrays = new String[deptBeans.size()];
        for (int i = 0; i < deptBeans.size(); i++) {
            arrays[i] = deptBeans.get(i).deptId;
        }
        request.put("orgaId", jyUser.getOrgid());
        request.put("deptIds", arrays);
        HttpApi.Instanse().getChooseApi(jyUser).getAllUserList(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MemberResp>() {
                    @Override
                    public void doOnNext(MemberResp result) {
                        // A result counts as success only with retCode "000000" and a non-null
                        // userList; the dialog is dismissed on both branches.
                        if (result != null && "000000".equals(result.retCode) && result.userList != null) {
                            List<MemberBean> datas = result.userList;
                            if (datas != null) {
                                for (MemberBean item : datas) {
                                    // Each fetched member is converted to a Contact and appended
                                    // after the individually chosen contacts, then the combined
                                    // list goes to doClickOk.
                                    other.add(MemberResp.convertContact(V6SelectContactActivity.this.getActivity(), item));
                                }
                            }
                            V6SelectContactActivity.this.dismissdialog();
                            V6SelectContactActivity.this.doClickOk(other);
                        } else {
                            V6SelectContactActivity.this.dismissdialog();
                            ToastUtil.showToast(V6SelectContactActivity.this.getActivity(),"网络错误，请稍后再试");
                        }
                    }
                });

    }
}
