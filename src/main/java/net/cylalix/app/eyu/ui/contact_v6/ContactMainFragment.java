/*
 * Shows the organization contact list: a search row, shortcut entries, departments, then teachers
 * grouped under letter headers with a side index bar. Depending on the chooseType intent extra, it
 * opens profiles, shares a file or resource with a contact, or lets the user pick contacts and
 * departments. After the views are bound, onActivityCreated reads the user and extras, and for
 * non-visitor users loadSchoolTeacher reads stored teachers off the main thread and hands them to
 * loadCache. loadCache draws first from a cached department response if one exists, then
 * requestData fetches departments, redraws through setUpView and stores the response. setUpView
 * refills the shared contacts list and section positions that the adapter, the header decoration
 * and the index bar all read, while choices go to the ClassChooseManager singleton and are
 * announced on EventBus.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.itemdecoration.NormalDecoration;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarRecyclerView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mode comes from chooseType. TYPE_NORMAL browses and TYPE_SHARE shares. Any other value,
 * TYPE_MUTI included, shows choose icons on contact rows.
 */
public class ContactMainFragment extends ContactBaseFragment {
    Unbinder unbinder;
    View rootView;
    @BindView(R.id.recycler)
    IndexBarRecyclerView recyclerView;
    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;

    @BindView(R.id.title_bar)
    TitleActionBar title_bar;

    JyUser jyUser;

    public static final int TYPE_MUTI = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_NORMAL = -1;
    /**
     * Read from the intent in both onCreateView and onActivityCreated. It must be set before
     * initRecycler, because the shortcut entries are built once from it there.
     */
    public int chooseType = TYPE_NORMAL;

    BaseQuickAdapter<Object, BaseViewHolder> adapter;
    /**
     * Mixed list of DeptBean and Contact rows, departments first. The adapter holds this same
     * instance, so setUpView clears and refills it in place and then notifies, rather than handing
     * the adapter a new list.
     */
    ArrayList contacts = new ArrayList();
    /**
     * Indices into contacts where each header section starts, passed to the index bar together
     * with contacts.
     */
    ArrayList<Integer> positons = new ArrayList<>();
    IndexBarView indexBarView;
    RecyclerView.LayoutManager manager;
    NormalDecoration normalDecoration;
    ClassChooseManager choosManager;
    /**
     * Parallel with HEAD_ICONS: index i of both forms one shortcut entry, and initHeadData walks
     * them by HEAD_ICONS.length.
     */
    public static final String[] HEAD_NAME = {"好友", "群聊"};
    public static final int[] HEAD_ICONS = {R.mipmap.v6_friend, R.mipmap.v6_group};

    @BindView(R.id.empty_layout)
    CustomEmptyView mCustomEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_main_frament_v6, null);
        unbinder = ButterKnife.bind(this, rootView);
        if (getActivity().getIntent() != null) {
            chooseType = getActivity().getIntent().getIntExtra("chooseType", TYPE_NORMAL);
        }
        // initIndexLayout must run before initRecycler. It creates normalDecoration, which
        // initRecycler adds to the recycler view; in the other order the decoration would still be
        // null.
        initIndexLayout();
        initRecycler();
        // Registered with the view and unregistered in `onDestroyView`, so events never reach a
        // fragment whose bound views are gone. BaseFragment.onCreate has already registered it
        // on the same bus the first time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // jyUser is set here, before setUpViews, and every loading method below reads the org id
        // or person id from it.
        jyUser = EyuApplication.I.getJyUser();
        UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_main");
        title_bar.onMoreBtnClick((v) -> {
            AddPopWindowUtils.getInstance(getActivity(), jyUser).showMainPopupWindow(title_bar);
        });

        // The extras are read again together with the share payload. In share mode, a non-null
        // resourcesBean selects the resource share dialog; otherwise the file share dialog uses
        // fileUri.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            chooseType = intent.getIntExtra("chooseType", TYPE_NORMAL);
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            fileUri = intent.getStringExtra("fileUri");
        }

        // The title bar with its add menu only appears when browsing; choose and share modes hide
        // it.
        if (chooseType == TYPE_NORMAL) {
            title_bar.setVisibility(View.VISIBLE);
        } else {
            title_bar.setVisibility(View.GONE);
        }
        setUpViews();
    }

    public void setUpViews() {
        // Visitor and parent-visitor accounts get an empty view with a permission message, and
        // nothing is loaded. Every other user type hides the empty view and starts loading.
        if (UserType.VISITOR.toString().equals(jyUser.getUsertype())) {
            mCustomEmptyView.setVisibility(View.VISIBLE);
            mCustomEmptyView.setText(R.string.nopermission_teacher);
            mCustomEmptyView.setVisibility(View.VISIBLE);
            mCustomEmptyView.setImage(R.drawable.teacher_visitor);
        } else if (UserType.PVISITOR.toString().equals(jyUser.getUsertype())) {
            mCustomEmptyView.setVisibility(View.VISIBLE);
            mCustomEmptyView.setText(R.string.nopermission_parent);
            mCustomEmptyView.setImage(R.drawable.pvisitor_emptyview);
        } else {
            mCustomEmptyView.setVisibility(View.GONE);
            loadDatas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under the greenrobot EventBus naming convention this receives String events on the main
     * thread. The loadDeptTeacherSuccess event reruns the whole teacher and department load for
     * the user's organization.
     */
    public void onEventMainThread(String s) {
        if ("loadDeptTeacherSuccess".equals(s)) {
            loadSchoolTeacher(jyUser.getOrgid());
        }
    }

    public void initRecycler() {
        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();
        // Each row is bound by its runtime type, Contact or DeptBean. Click listeners and icon
        // states are set on every bind because row views are recycled between both kinds.
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    // The avatar URL is the query endpoint with the person id appended. The
                    // signature from GlideCacheRefreshTime is part of Glide's cache key, so a new
                    // signature makes Glide fetch again even though everything is cached on disk.
                    Glide.with(getActivity())
                            .load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                            .asBitmap()
                            .error(R.drawable.ico_user_default_small)
                            .signature(GlideCacheRefreshTime.getSignature())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ico_user_default_small)
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.setText(R.id.tv_name, contact.getName());
                    // noLine is set by setUpView on the last row of each section, hiding the
                    // divider above the next header.
                    helper.setVisible(R.id.v_line, !contact.noLine);
                    // In browse and share modes the choose icon is hidden. setGone shows the view
                    // when its flag is true and sets it GONE otherwise.
                    if (chooseType == TYPE_NORMAL) {
                        helper.setGone(R.id.iv_choose, false);
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClassUserInfoActivity.enterIn(getActivity(), (Contact) item, null);
                            }
                        });
                    } else if (chooseType == TYPE_SHARE) {
                        helper.setGone(R.id.iv_choose, false);
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both branches open the share flow for this contact. On success
                                // they open the chat with that contact and post share_success; on
                                // failure they show a toast.
                                if (resourcesBean == null) {
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, (Contact) item, jyUser);
                                    shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if (isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), (Contact) item);
                                                EventBus.getDefault().post("share_success");
                                            } else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    shareUtils.showShareDialog();
                                } else {
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, (Contact) item, jyUser);
                                    shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if (isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), (Contact) item);
                                                EventBus.getDefault().post("share_success");
                                            } else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    shareUtils.showResourceShareDialog(resourcesBean);
                                }
                            }
                        });
                    } else {
                        // Any mode other than browse and share shows the choose icon.
                        helper.setGone(R.id.iv_choose, true);
                        // Rows flagged unSelected show a fixed icon and get their listener
                        // cleared, since a recycled view may still carry one from an earlier row.
                        if (contact.unSelected) {
                            helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                            helper.itemView.setOnClickListener(null);
                        } else {
                            helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                            // The selector drawable follows the view's selected state, so
                            // isChecked decides which icon is drawn.
                            helper.getView(R.id.iv_choose).setSelected(contact.isChecked);
                            helper.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checked again at click time because the flag may change
                                    // after the row was bound.
                                    if (contact.unSelected) {
                                        return;
                                    }
                                    revertChoose(contact);
                                }
                            });
                        }
                    }
                    // Setting a click listener makes a view clickable, and a recycled department
                    // row leaves one on this icon. Turning clickability off lets taps on the icon
                    // fall through to the row's listener.
                    helper.getView(R.id.iv_choose).setClickable(false);

                } else if (item instanceof DeptBean) {
                    DeptBean deptBean = (DeptBean) item;
                    helper.setVisible(R.id.v_line, !deptBean.noLine);
                    Glide.with(getActivity())
                            .load(R.mipmap.v6_dept)
                            .asBitmap()
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.setText(R.id.tv_name, deptBean.name);
                    // The label gets the member count appended when it is positive, e.g. a
                    // department named Math with 12 members shows Math(12). With zero members the
                    // icon is a fixed image, and the icon listener below ignores taps.
                    String name = "" + deptBean.name;
                    if (deptBean.memberCount > 0) {
                        name += "(" + deptBean.memberCount + ")";
                        helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                        helper.getView(R.id.iv_choose).setSelected(deptBean.isChecked);
                    } else {
                        helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                    }
                    helper.setText(R.id.tv_name, name);
                    helper.setGone(R.id.iv_choose, false);
                    // Browsing opens the department page at path length 2. In choose modes, a
                    // checked department is unchecked in place, and an unchecked one opens its
                    // sub-list through nextFragment; that cast requires the host to be
                    // V6SelectContactActivity.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chooseType == TYPE_NORMAL) {
                                V6OrganizeActivity.enterIn(getActivity(), chooseType, getLength2(deptBean));
                                UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_department");
                            } else {
                                if (deptBean.isChecked) {
                                    revertChoose(deptBean);
                                    return;
                                } else {
                                    ((V6SelectContactActivity) getActivity()).nextFragment(deptBean.deptId, deptBean.name, 2);
                                }
                            }
                        }
                    });
                    // Toggles the whole department without opening it. Departments with no members
                    // can't be chosen this way.
                    helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deptBean.memberCount <= 0) {
                                return;
                            }
                            revertChoose(deptBean);
                        }
                    });
                    // For departments the choose icon is shown only in TYPE_MUTI.
                    if (chooseType == TYPE_MUTI) {
                        helper.setGone(R.id.iv_choose, true);
                    } else {
                        helper.setGone(R.id.iv_choose, false);
                    }
                }
            }


            // Flips the selection of one contact or department and mirrors it into choosManager.
            // Each flip of isChecked is paired with the matching add or remove, so the flag and
            // the manager stay in step.
            private void revertChoose(Object object) {
                if (object instanceof Contact) {
                    Contact item = (Contact) object;
                    if (item.isChecked) {
                        item.isChecked = !item.isChecked;
                        choosManager.remove(item);
                    } else {
                        // A cap applies only when the host is V6SelectContactActivity with a limit
                        // above -1. For example, with limit 3 and 3 already chosen, a toast names
                        // the limit and the contact stays unchecked. A limit of -1, or any other
                        // host, adds without a cap.
                        if (getActivity() != null && getActivity() instanceof V6SelectContactActivity) {
                            int limit = ((V6SelectContactActivity) getActivity()).getLimit();
                            if (limit > -1) {
                                if (choosManager.getSelectSize() < limit) {
                                    item.isChecked = !item.isChecked;
                                    choosManager.add(item);
                                } else {
                                    ToastUtil.showToast(getActivity(), "单次选择人数上限" + limit + "人");
                                }
                            } else {
                                item.isChecked = !item.isChecked;
                                choosManager.add(item);
                            }
                        } else {
                            item.isChecked = !item.isChecked;
                            choosManager.add(item);
                        }
                    }
                } else if (object instanceof DeptBean) {
                    DeptBean item = (DeptBean) object;
                    item.isChecked = !item.isChecked;
                    if (item.isChecked) {
                        choosManager.addDept(item);
                    } else {
                        choosManager.removeDept(item);
                    }
                }
                // Posted in every branch, including the capped one, so listeners can re-read the
                // selection after each tap; the adapter itself is not notified here.
                EventBus.getDefault().post("classInfo_choose_change");

            }
        };
        // Headers are added after the adapter exists and before it is attached to the recycler
        // view.
        addHeaderView();
        recyclerView.addItemDecoration(normalDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Wraps a department as a TabBean with path length 2, whereas getDeptRequest asks with
     * pathLength 1.
     */
    public TabBean getLength2(DeptBean deptBean) {
        TabBean tabBean = new TabBean();
        tabBean.name = deptBean.name;
        tabBean.detpId = deptBean.deptId;
        tabBean.pathLehth = 2;
        return tabBean;
    }

    public void initIndexLayout() {
        // The index bar belongs to indexLayout. The same instance later receives contacts and
        // positons in setUpView.
        indexBarView = indexLayout.getIndexBar();
        indexLayout.setPaddingTop(80);
        // Draws a section header above the first row of each group, named from that row's zimu
        // value.
        normalDecoration = new NormalDecoration(getActivity(), 1) {
            @Override
            public String getHeaderName(int pos) {
                String group = null;
                // Position 0 belongs to the adapter's header layout
                if (pos != 0) {
                    // Decoration positions run one ahead of contacts, e.g. position 3 reads
                    // contacts.get(2). Rows of any other type get a null group name.
                    int realPost = pos - 1;
                    Object object = contacts.get(realPost);
                    if (object instanceof Contact) {
                        Contact contact = (Contact) object;
                        group = contact.getZimu();
                    } else if (object instanceof DeptBean) {
                        DeptBean deptBean = (DeptBean) object;
                        group = deptBean.zimu;
                    }
                }
                return group;
            }
        };
        normalDecoration.setTextColor(0xffa9a9a9);
        recyclerView.setOffset(indexLayout.dp2px(10.0F));
        recyclerView.setIndexbarView(indexBarView, 1);
        normalDecoration.setTextPaddingLeft(indexLayout.dp2px(18.0F));
    }

    public void addHeaderView() {
        // The search row goes in at header index 0 and the shortcut list at index 1, so search
        // sits above the shortcuts.
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getActivity(), 56)));
        // The mode is checked at tap time. Share and choose modes search mSearchList, which is
        // whatever loadSearchTeacher last delivered, or the empty initial list before that load
        // ends. The popup is anchored to the activity's leftBtn view.
        ClickUtils.clickView(searchView, () -> {
            if (chooseType == TYPE_NORMAL) {
                SearchForMessageActivity.enterIn(getActivity(), searchView);
            } else if (chooseType == TYPE_SHARE) {
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), mSearchList, MemberSearchWindowUtils.SEARCH_NORMAL);
                // Picking a search result runs the same share flow as tapping a contact row.
                utils.setListener((BaseQuickAdapter adapter1, View view, int position) -> {
                    Contact item = (Contact) adapter1.getItem(position);
                    if (resourcesBean == null) {
                        ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, item, jyUser);
                        shareUtils.setOnShareEndListener((boolean isSucess) -> {
                            if (isSucess) {
                                C2CChatActivity.jumpToChat(getActivity(), item);
                                EventBus.getDefault().post("share_success");
                            } else {
                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                            }
                        });
                        shareUtils.showShareDialog();
                    } else {
                        ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, item, jyUser);
                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                if (isSucess) {
                                    C2CChatActivity.jumpToChat(getActivity(), item);
                                    EventBus.getDefault().post("share_success");
                                } else {
                                    ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        shareUtils.showResourceShareDialog(resourcesBean);
                    }
                });
                utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
            } else {
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), mSearchList, MemberSearchWindowUtils.SEARCH_CHOOSE);
                utils.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only posts ok_click and closes the popup; the chosen people are
                        // already held by choosManager.
                        EventBus.getDefault().post("ok_click");
                        utils.dismiss();
                    }
                });
                utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
            }
        });
        TextView textView = searchView.findViewById(R.id.tv_search);
        textView.setText("搜索");
        adapter.addHeaderView(searchView, 0);
        initHeadData();
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_main_header_v6, null);
        RecyclerView recyclerView = headView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The shortcut list comes from initHeadData: both entries when browsing, only the first
        // otherwise.
        recyclerView.setAdapter(new BaseQuickAdapter<HeadBean, BaseViewHolder>(R.layout.contact_main_head_item_v6, initHeadData()) {
            @Override
            protected void convert(BaseViewHolder helper, HeadBean item) {
                helper.setImageResource(R.id.iv_icon, item.iconRes);
                helper.setText(R.id.tv_name, item.name);
                // The divider is hidden only at position HEAD_ICONS.length - 1, the last entry of
                // the full list.
                helper.setVisible(R.id.v_line, helper.getAdapterPosition() != HEAD_ICONS.length - 1);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries are matched by their HEAD_NAME label text, so a label changed
                        // there must also be changed here.
                        if ("好友".equals(item.name)) {
                            // Browsing opens the friend list. In choose modes, the host must be
                            // V6SelectContactActivity, which is asked to addFragment(1).
                            if (chooseType == TYPE_NORMAL) {
                                nextPage(FriendListActivity.class);
                                UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_friend");
                            } else {
                                ((V6SelectContactActivity) getActivity()).addFragment(1);
                            }
                        } else if ("部门".equals(item.name)) {
                            if (chooseType == TYPE_NORMAL) {
                                nextPage(V6OrganizeActivity.class);
                                UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_department");
                            } else {
                                ((V6SelectContactActivity) getActivity()).nextFragment(jyUser.getOrgid(), jyUser.getOrganame(), 1);
                            }
                        } else if ("群聊".equals(item.name)) {
                            if (chooseType == TYPE_SHARE) {
                                GroupActivity.enterIn(getActivity(), chooseType, resourcesBean, fileUri);
                                UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_group");
                            } else {
                                nextPage(GroupActivity.class);
                            }
                        }
                    }
                });
            }
        });
        // Index 1 places the shortcuts right after the search row, which is at index 0.
        adapter.addHeaderView(headView, 1);
    }

    ResourcesBean resourcesBean;
    String fileUri;


    @Override
    public void onEvent(Object message) {
        super.onEvent(message);

    }

    /**
     * Also reached through the loadDeptTeacherSuccess event, which calls loadSchoolTeacher
     * directly.
     */
    public void loadDatas() {
        loadSchoolTeacher(jyUser.getOrgid());
    }

    ArrayList<Contact> mOftenUserList = new ArrayList<>();
    /**
     * Full contact list for the search popups. It starts empty and is replaced by
     * loadSearchTeacher's result.
     */
    ArrayList<Contact> mSearchList = new ArrayList<>();

    public void loadSchoolTeacher(String schoolId) {
        // Reads every stored SchoolTeacher off the main thread and converts each one to a Contact.
        // A null query result emits an empty list, so departments still load.
        Flowable.create(new FlowableOnSubscribe<List<Contact>>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<List<Contact>> e) throws Exception {
                                List<SchoolTeacher> schoolTeacherList = DbManager.getDaoSession(EyuApplication.I).getSchoolTeacherDao().queryBuilder().list();
                                ArrayList<Contact> contact = new ArrayList<>();
                                if (schoolTeacherList != null) {
                                    for (SchoolTeacher schoolTeacher : schoolTeacherList) {
                                        contact.add(SchoolTeacher.convertToContact(schoolTeacher));
                                    }
                                }
                                e.onNext(contact);
                                e.onComplete();
                            }
                        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Contact>>() {
                    @Override
                    public void doOnNext(List<Contact> teacher) {
                        loadCache(teacher);
                    }
                });
        // Runs alongside the database read; neither waits for the other.
        loadSearchTeacher(schoolId);
    }

    public void loadSearchTeacher(String schoolId) {
        ContactLoadUtils.getInstance(getActivity(), new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacherAdmin, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacherAdmin, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // Replaces the list reference, so popups opened afterwards use the new list, and
                // hands the same list to choosManager.setPersonUnselected.
                mSearchList = allContact;
                choosManager.setPersonUnselected(mSearchList);
            }
        }).loadSchoolTeacher(schoolId);
    }

    /**
     * Rebuilds the flat list: departments first under one shared section label, then contacts
     * sorted by ContactEducator.comparator and grouped where zimu changes. Trace: departments A, B
     * and contacts with zimu W, W, Z give contacts A, B, W1, W2, Z1 and positons 0, 2, 4, with
     * noLine on B, W2 and Z1.
     */
    public void setUpView(List<Contact> contact, ArrayList<DeptBean> deptBeanList) {
        contacts.clear();
        positons.clear();
        // Closes the dialog opened by loadCache; this runs for both the cached draw and the fresh
        // draw.
        dismissdialog();
        if (deptBeanList != null && deptBeanList.size() > 0) {
            positons.add(0);
            choosManager.setAllDeptChoosed(deptBeanList);
            for (int j = 0; j < deptBeanList.size(); j++) {
                DeptBean deptBean = deptBeanList.get(j);
                contacts.add(deptBean);
                // Every department gets this same fixed label, so they form one section starting
                // at position 0.
                deptBean.zimu = "部";
                if (j == (deptBeanList.size() - 1)) {
                    deptBean.noLine = true;
                }
            }
        }
        // deptSize offsets contact indices, since contacts are appended after the departments.
        int deptSize = contacts.size();
        if (contact != null && contact.size() > 0) {
            // The caller's list is edited and sorted in place. The same teacher list is passed to
            // both the cached and the fresh draw.
            Contact.removeMe(contact, jyUser);
            Collections.sort(contact, ContactEducator.comparator);
            choosManager.setPersonUnselected(contact);
            Contact last = null;
            for (int i = 0; i < contact.size(); i++) {
                Contact item = contact.get(i);
                // A section starts at the first contact and wherever zimu differs from the
                // previous contact. getZimu must not return null for the equals call.
                if (last == null || !last.getZimu().equals(item.getZimu())) {
                    positons.add(deptSize + i);
                    int lastIndex = i - 1;
                    if (lastIndex >= 0) {
                        Contact lastContact = contact.get(lastIndex);
                        // The row just before a new section loses its divider, since a header
                        // follows it.
                        lastContact.noLine = true;
                    }
                }
                if (i == contact.size() - 1) {
                    item.noLine = true;
                }
                last = item;
                contacts.add(item);
            }
        }
        // The adapter and the index bar read the same contacts list, so both are refreshed only
        // after it is complete.
        adapter.notifyDataSetChanged();
        indexBarView.setData(recyclerView, contacts, positons, true);
    }

    private void loadOftenUsedContact() {
        AddressBookManager addressBookManager = new AddressBookManager();
        addressBookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String response) {

            }

            @Override
            public void OnEnd(final String response) {
                Log.d("T9", " get often result = " + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        String resultCode = object.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONArray friendList = object.optJSONArray("tops");
                            if (friendList.length() > 0) {
                                mOftenUserList = AddressBookManager.paserOftenContactList(response);
                                if (mOftenUserList != null && mOftenUserList.size() > 0) {
                                    Schedulers.newThread().scheduleDirect(new Runnable() {
                                        @Override
                                        public void run() {
                                            EyuPreference.I().putBoolean("first_get_often_contact", true);
                                            EyuApplication.I.saveObject(mOftenUserList, jyUser.getPersonid() + "_oftenList");

                                        }
                                    });
                                }
                            } else {
                                EyuPreference.I().putBoolean("first_get_often_contact", true);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        addressBookManager.getOftenContactList();
    }


    /**
     * In TYPE_NORMAL every entry of the parallel arrays is added. In any other mode only index 0
     * is added, and the loop stops at index 1. With two entries, browsing gives two shortcuts and
     * the other modes one.
     */
    public ArrayList<HeadBean> initHeadData() {
        ArrayList<HeadBean> list = new ArrayList<>();
        for (int i = 0; i < HEAD_ICONS.length; i++) {
            if (chooseType == TYPE_NORMAL || i <= 0) {
                list.add(new HeadBean(HEAD_ICONS[i], HEAD_NAME[i]));
            } else {
                break;
            }
        }
        return list;
    }

    @Override
    public void refreshAdapter() {
        // Notifies whatever adapter the recycler holds, which is the main list adapter set in
        // initRecycler.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog, then reads the cached DeptResp in the background under the org id
     * plus deptResp, the same key requestData writes. With a cache, the list is drawn at once and
     * then refreshed; without one, only the network result draws it. Either way requestData runs
     * once.
     */
    public void loadCache(List<Contact> teacher) {
        showDialog();
        new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask runs the second after
            // the first finishes.
            DeptResp resp;

            @Override
            protected Void doInBackground(Void... params) {
                resp = (DeptResp) EyuApplication.I.readObject(jyUser.getOrgid() + "deptResp");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (resp != null) {
                    setUpView(teacher, resp.deptList);
                    requestData(teacher);
                } else {
                    requestData(teacher);
                }
            }
        }.execute();
    }

    public void requestData(List<Contact> teacher) {
        // Fetches the top-level departments. On success the list is redrawn with the same teachers
        // and the response is cached. On error only the dialog is closed, and any cached draw
        // stays on screen.
        HttpApi.Instanse().getChooseApi(jyUser).
                getDeptList(getDeptRequest()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeptResp>() {
                    @Override
                    public void onError(Throwable t) {
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(DeptResp obj) {
                        if (obj != null) {
                            setUpView(teacher, obj.deptList);
                            // Subscribed with no scheduler, so the save runs on the current main
                            // thread inside subscribe().
                            Flowable.create(new FlowableOnSubscribe<Object>() {
                                        @Override
                                        public void subscribe(@NonNull FlowableEmitter<Object> e) {
                                            EyuApplication.I.saveObject(obj, jyUser.getOrgid() + "deptResp");
                                            e.onComplete();

                                        }
                                    }
                                    , BackpressureStrategy.BUFFER).subscribe();
                        } else {
                            // A null response still draws the teachers, just without a department
                            // section.
                            setUpView(teacher, null);
                        }
                    }
                });
    }

    /**
     * Both orgaId and deptId carry the user's org id, with pathLength 1.
     */
    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("orgaId", jyUser.getOrgid());
        param.put("pathLength", 1);
        param.put("deptId", jyUser.getOrgid());
        return param;
    }

    /**
     * One shortcut entry: built by initHeadData and bound by the shortcut adapter in
     * addHeaderView.
     */
    class HeadBean {
        public String name;
        int iconRes;

        public HeadBean(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }
    }
}
