/*
 * Shows one department level of the organization tree: its sub-departments first, then its
 * members, with an alphabetical index bar once there are enough members. Data comes from three
 * places in order: the activity's shared in-memory cache, then objects saved to disk, then a
 * zipped pair of network calls for departments and members. Every source is keyed by the current
 * department id plus "deptResp" or "memberResp". setUpView rebuilds the flat list from a
 * department response and an optional member response. The host activity must be either
 * V6OrganizeActivity or V6SelectContactActivity, since both the cache and the launch extras are
 * taken from it.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.reactivestreams.Subscription;

/**
 * 组织结构部门列表
 */
public class DeptListFragment extends ContactBaseFragment {
    /**
     * Breadcrumb path for this fragment; the last entry is the department it shows, and the host
     * activity copies this list back when the user returns here.
     */
    public ArrayList<TabBean> tabBeans;
    @BindView(R.id.lv_group)
    PinnedSectionListView lvGroup;
    @BindView(R.id.indexbar)
    IndexBarView indexbar;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.paddingTop)
    View paddingTop;
    @BindView(R.id.empty_view)
    View emptyView;

    DeptListAdapter adapter;
    BaseActivity activity;
    /**
     * Mixed list of DeptBean and Contact items handed to the adapter; it is cleared and refilled
     * by every setUpView call.
     */
    ArrayList<Object> data = new ArrayList<>();
    JyUser jyUser;
    ClassChooseManager manager;
    TabBean tabBean;
    Unbinder unbinder;
    /**
     * Cache owned by the host activity and shared by its fragments, so a department already loaded
     * elsewhere is shown without reading disk or network.
     */
    LruCache<String, Object> respData;
    /**
     * -1 in the organize screen; otherwise read from the launch intent, defaulting to 1.
     */
    int chooseType;
    ResourcesBean resourcesBean;
    String fileUri;
    /**
     * Kept so the pending network request can be cancelled when the view is destroyed.
     */
    Subscription subscription;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        activity = (BaseActivity) getActivity();
        manager = ClassChooseManager.getInstance();
        // The "tabBeans" argument is copied into a new list, so later changes to the list passed
        // in do not alter this fragment's path.
        List<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        tabBeans = new ArrayList<TabBean>(datas);

        // Any host other than V6OrganizeActivity is cast to V6SelectContactActivity, so a third
        // host type would throw ClassCastException here.
        if (activity instanceof V6OrganizeActivity) {
            respData = ((V6OrganizeActivity) activity).respData;
            chooseType = -1;
        } else {
            respData = ((V6SelectContactActivity) activity).respData;
            Intent intent = getActivity().getIntent();
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            chooseType = intent.getIntExtra("chooseType", 1);
            fileUri = intent.getStringExtra("fileUri");
        }

        // tabView is already bound at this point because onCreateView runs before
        // onActivityCreated.
        initTabBeans();
        // The department to load is the deepest tab; the request builders and every cache key rely
        // on tabBean being set before loadCache runs.
        tabBean = tabBeans.get(tabBeans.size() - 1);
        loadCache();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v6_organize_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void initTabBeans() {
        tabView.setData(tabBeans);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
            }
        });
    }

    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", jyUser.getOrgid());
        request.put("pathLength", tabBean.pathLehth);
        request.put("deptId", tabBean.detpId);
        return request;
    }

    /**
     * Members are always asked for as the fixed range 0 to 999 in a single request, with no
     * paging.
     */
    public HashMap<String, Object> getMemberRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", jyUser.getOrgid());
        request.put("start", 0);
        request.put("end", 999);
        request.put("deptId", tabBean.detpId);
        return request;
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * memberResp may be null, but resp must not be. With fewer than 10 members the contacts are
     * appended as they are; with 10 or more they are grouped by getZimu and the index bar is
     * shown. The last department and the last contact get noLine so the list ends without a
     * trailing divider.
     */
    public void setUpView(DeptResp resp, MemberResp memberResp) {
        data.clear();
        DeptBean lastItem = null;
        if (resp.deptList != null && resp.deptList.size() > 0) {
            for (DeptBean item : resp.deptList) {
                // Only the first department named 年级组 is removed; the break ends the loop right
                // after the removal.
                if ("年级组".equals(item.name)) {
                    resp.deptList.remove(item);
                    break;
                }
            }
            manager.setAllDeptChoosed(resp.deptList);
            data.addAll(resp.deptList);
            // Remembered so its divider can be hidden when it turns out to be the last row, or the
            // row just before the indexed member list.
            lastItem = resp.deptList.get(resp.deptList.size() - 1);
        }
        ArrayList<Integer> sectionPos = new ArrayList<>();
        boolean showIndexBar = false;
        if (memberResp != null && memberResp.memberInfo != null && memberResp.memberInfo.userList != null && memberResp.memberInfo.userList.size() > 0) {
            ArrayList<Contact> contacts = new ArrayList<>();
            for (MemberBean item : memberResp.memberInfo.userList) {
                contacts.add(MemberResp.convertContact(getActivity(), item));
            }
            // Sorting first puts contacts with the same getZimu next to each other, which the
            // grouping loop below depends on.
            Collections.sort(contacts, ContactEducator.comparator);
            manager.setPersonUnselected(contacts);
            if (contacts.size() < 10) {
                data.addAll(contacts);
            } else {
                // pre holds the contact that opened the current letter group; it is only
                // reassigned when a new letter starts.
                Contact pre = null;
                showIndexBar = true;
                if (lastItem != null)
                    lastItem.noLine = true;
                for (Contact contact : contacts) {
                    if (pre != null && pre.getZimu().equals(contact.getZimu())) {
                        data.add(contact);
                        continue;
                    }
                    // A contact that starts a new letter is added twice, and the index of its
                    // first copy is stored in sectionPos. Example: after 2 departments, contacts
                    // A1, A2, B1 give data [d1, d2, A1, A1, A2, B1, B1] and sectionPos [2, 5].
                    data.add(contact);
                    sectionPos.add(data.indexOf(contact));
                    data.add(contact);
                    if (pre != null)
                        pre.noLine = true;
                    pre = contact;
                }
            }
            // Safe to index here because this branch is entered only when userList is non-empty,
            // which gives at least one contact.
            contacts.get(contacts.size() - 1).noLine = true;
        } else {
            if (lastItem != null)
                lastItem.noLine = true;
        }
        // A new adapter is built each time instead of updating the old one, because sectionPos and
        // the index bar depend on the whole new list.
        if (data.size() > 0) {
            adapter = new DeptListAdapter(data, getActivity(), sectionPos, chooseType, resourcesBean, fileUri);
            lvGroup.setAdapter(adapter);
            if (showIndexBar) {
                indexbar.setVisibility(View.VISIBLE);
                indexbar.setData(lvGroup, data, sectionPos);
                lvGroup.setIndexbarView(indexbar);
            } else
                indexbar.setVisibility(View.GONE);
        } else
            noData();
    }

    /**
     * With a cache hit the view is filled at once and nothing is requested. Otherwise the disk
     * copy is read off the main thread; if one exists it is shown and a silent refresh follows,
     * and if not, a request with a progress dialog is made.
     */
    public void loadCache() {
        if (respData.get(tabBean.detpId + "deptResp") != null) {
            DeptResp resp = (DeptResp) respData.get(tabBean.detpId + "deptResp");
            MemberResp memberResp = (MemberResp) respData.get(tabBean.detpId + "memberResp");
            setUpView(resp, memberResp);
        } else {
            showDialog();
            new AsyncTask<Void, Void, Void>() {
                DeptResp resp;
                MemberResp memberResp;

                @Override
                protected Void doInBackground(Void... voids) {
                    resp = (DeptResp) EyuApplication.I.readObject(tabBean.detpId + "deptResp");
                    memberResp = (MemberResp) EyuApplication.I.readObject(tabBean.detpId + "memberResp");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    dismissdialog();
                    // The view may have been destroyed during the disk read; unbinding sets the
                    // bound views to null, so this check stops setUpView from using them.
                    if (lvGroup == null)
                        return;
                    if (resp != null) {
                        setUpView(resp, memberResp);
                        // With false, the fresh response only updates the caches; the list already
                        // shown from disk stays as it is.
                        requestData(false);
                    } else
                        requestData(true);
                }
            }.execute();
        }
    }

    /**
     * showDialog also decides whether a response is drawn on screen and whether a failure shows
     * the empty view. Callers pass true only when nothing from a cache has been displayed.
     */
    public void requestData(boolean showDialog) {
        if (showDialog)
            showDialog();
        // zip emits only after both the department call and the member call have returned, so one
        // combined result carries both responses.
        Flowable.zip(HttpApi.Instanse().getChooseApi(jyUser).getDeptList(getDeptRequest()),
                HttpApi.Instanse().getChooseApi(jyUser).getUserList(getMemberRequest()), new BiFunction<DeptResp, MemberResp, HashMap>() {
                    @Override
                    public HashMap apply(DeptResp t1, MemberResp t2) throws Exception {
                        HashMap<String, Object> maps = new HashMap<String, Object>();
                        maps.put("dept", t1);
                        maps.put("members", t2);
                        return maps;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) throws Exception {
                        subscription = s;
                    }
                }).subscribe(new BaseSubscriber<HashMap>(getActivity()) {
            @Override
            public void onError(Throwable t) {
                dismissdialog();
                super.onError(t);
                if (showDialog)
                    noData();
            }

            @Override
            public void doOnNext(HashMap result) {
                dismissdialog();
                if (result.get("dept") != null) {
                    DeptResp resp = (DeptResp) result.get("dept");
                    MemberResp memberResp = (MemberResp) result.get("members");
                    if ("000000".equals(resp.retCode)) {
                        respData.put(tabBean.detpId + "deptResp", resp);
                        if (showDialog)
                            setUpView(resp, memberResp);
                        // The department response is cached on its own, and members are cached and
                        // saved only when they returned the same success code. Otherwise only the
                        // departments are written to disk.
                        if (result.get("members") != null && "000000".equals(memberResp.retCode)) {
                            respData.put(tabBean.detpId + "memberResp", memberResp);
                            saveData(resp, memberResp);
                        } else
                            saveData(resp, null);
                    } else {
                        if (showDialog)
                            noData();
                    }
                } else {
                    if (showDialog)
                        noData();
                }
            }
        });
    }

    public void noData() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes to disk on a background task; memberResp may be null, in which case only the
     * department response is saved.
     */
    public void saveData(DeptResp resp, MemberResp memberResp) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                EyuApplication.I.saveObject(resp, tabBean.detpId + "deptResp");
                if (memberResp != null)
                    EyuApplication.I.saveObject(memberResp, tabBean.detpId + "memberResp");
                return null;
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending request stops a late response from calling setUpView after the
        // views are unbound; unbind must come last for the same reason.
        if (subscription != null) {
            subscription.cancel();
            dismissdialog();
        }
        unbinder.unbind();
    }
}
