/*
 * Shows a letter-sectioned member list with an index bar, for a class roster or for an IM group,
 * and acts on a tapped member. The "type" extra picks the data source, which is one of the list
 * passed in, the school's teachers loaded through ContactLoadUtils, or the group's members fetched
 * from the IM SDK. The same extra picks the title and what a tap does: open a profile, add a
 * teacher, transfer the class, or return a mention target. In group-member mode the owner can
 * switch to a choose mode. That mode keeps the picks in the shared ClassChooseManager singleton,
 * and string EventBus events link the row toggles and the search popup to the bottom strip and the
 * delete request. Presenter callbacks for invite and delete then reload the member list.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

/**
 * 成员列表
 */
public class ClassMemberActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {

    /**
     * Request code always used by the groupId overload of enterInForResult.
     */
    public static final int SELECT_REQUEST_CODE = 6;
    /**
     * The TYPE_ values are read from the "type" extra. onCreate uses them to pick the data source,
     * initViews to set the title and bottom button, and itemClick to decide what a tap does.
     * TYPE_TEACHER is the default when the extra is missing.
     */
    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_STUDENT = 2;
    public static final int TYPE_ADD_TEACHER = 3;
    public static final int TYPE_CHANGE_TEACHER = 4;
    public static final int TYPE_SCHOOL = 5;
    public static final int TYPE_SELECT_NOTICE = 6;
    public static final int TYPE_GROUP_MEMBER = 7;

    /**
     * Used as both the name and the person id of the synthetic "everyone" row in select-notice
     * mode. setupUI starts no section for it, and itemClick recognises it by name.
     */
    public static final String ALL_PERSON = "所有人";

    MemberAdapter adapter;
    ClassEntity classEntity;
    String classId;

    /**
     * Copy of the launch list taken in onCreate. containMember checks against it, so later
     * replacement or refilling of mContacts does not change it.
     */
    ArrayList<Contact> classMembers;
    /**
     * Working list that the screen draws. It can be replaced by the school teacher list or
     * refilled with group members, and setupUI removes the group owner from it.
     */
    ArrayList<Contact> mContacts;
    /**
     * Rebuilt from mContacts each time the search popup opens.
     */
    ArrayList<Contact> searchList;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.indexbar)
    IndexLayout indexbarView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    public int type;
    @BindView(R.id.message_search_RelativeLayout)
    View fl_search;
    Unbinder unbinder;
    /**
     * Positions of section header rows in the adapter data, rebuilt on every setupUI and shared
     * with the adapter and the index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    @BindView(R.id.rightBtn)
    View rightBtn;
    /**
     * Entries of the right-button popup, filled only in group-member mode. Entry 0 is always "add
     * member"; a second "remove member" entry is added only for the owner.
     */
    ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();
    /**
     * Singleton holding the chosen members. It is cleared on create and on destroy so picks from
     * another screen never carry over.
     */
    ClassChooseManager manager;

    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_count)
    RecyclerView tvCount;

    /**
     * The list and the class travel as serializable extras and become mContacts and classEntity in
     * onCreate.
     */
    public static final void enterIn(Context mContext, ArrayList<Contact> mContact, ClassEntity classEntity, int type) {
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("datas", mContact);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Same as the overload above, plus an "owner" extra that setupUI hands to MemberAdapter.
     */
    public static final void enterIn(Context mContext, ArrayList<Contact> mContact, String owner, ClassEntity classEntity, int type) {
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("datas", mContact);
        intent.putExtra("owner", owner);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * For-result launch with the caller's request code. In transfer mode the chosen person comes
     * back under "contact"; in select-notice mode the results are "all" and "data".
     */
    public static final void enterInForResult(Activity mContext, ArrayList<Contact> mContact, ClassEntity classEntity, int type, int requestCode) {
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("datas", mContact);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * Group launch for a result; onCreate loads the members of this group id from the IM SDK
     * instead of using a passed list.
     */
    public static final void enterInForResult(Activity activity, String groupid, int type) {
        Intent intent = new Intent(activity, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupid);
        activity.startActivityForResult(intent, SELECT_REQUEST_CODE);
    }

    /**
     * Group launch without a result, used for browsing group members.
     */
    public static final void enterIn(Context context, String groupId, int type) {
        Intent intent = new Intent(context, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private JyUser jyUser;

    /**
     * Members that may not be chosen. In group-member mode it holds the owner found during the
     * load, and it is passed to the manager before the list is drawn.
     */
    public ArrayList<Contact> unSelectedPerson = new ArrayList<>();
    /**
     * -1 means normal browsing and 1 means picking members to remove. The popup's second entry
     * sets it to 1 and clickChooseOk resets it to -1.
     */
    public int chooseType = -1;
    String groupId;
    String owner;
    /**
     * Non-null only after addGroupContact. Its presence makes setupUI pass the extra flag to the
     * index bar and makes search leave it out.
     */
    Contact groupContact = null;
    /**
     * Owner's contact found during the group load. setupUI shows it under its own header, and
     * search adds it back.
     */
    Contact createContact = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. This registration is what lets onEventMainThread
        // receive the choose-change and OK events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_member);
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);
        // type must be set before addZimu runs, because addZimu only fills letters in the two
        // group modes.
        type = getIntent().getIntExtra("type", TYPE_TEACHER);
        mContacts = (ArrayList<Contact>) getIntent().getSerializableExtra("datas");
        groupId = getIntent().getStringExtra("groupId");
        owner = getIntent().getStringExtra("owner");
        if (mContacts == null) {
            mContacts = new ArrayList<Contact>();
        }
        addZimu();
        // A separate copy, so the roster used for duplicate checks survives when mContacts is
        // replaced.
        classMembers = new ArrayList<Contact>(mContacts);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if (classEntity != null) {
            classId = classEntity.getClassId();
        }
        manager = ClassChooseManager.getInstance();
        manager.clear();
        initViews();
        // In choose mode a tap toggles the row's choose icon, and the owner row ignores taps.
        // Outside choose mode the tap goes to itemClick.
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact curBean = (Contact) parent.getItemAtPosition(position);
                if (1 == chooseType) {
                    //群主不能取消，不能选择
                    if (curBean.getIsCreater()) {
                        return;
                    }
                    revertChoose(curBean, view.findViewById(R.id.iv_choose));
                } else {
                    itemClick(curBean);
                }
            }
        });
        // The data source is chosen here. Add-teacher mode loads the school's teachers behind a
        // progress dialog. Both group modes ask the IM SDK. Every other type draws the list passed
        // in.
        if (TYPE_ADD_TEACHER == type) {
            ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                    showDialog();
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    dismissdialog();
                    // mContacts is replaced rather than refilled, so classMembers still holds the
                    // class roster that containMember compares against.
                    mContacts = teacher;
                    setupUI(mContacts);
                }
            }).loadSchoolTeacher(jyUser.getOrgid());
        } else if (TYPE_SELECT_NOTICE == type || TYPE_GROUP_MEMBER == type) {
            getGroupMemberList();
        } else {
            setupUI(mContacts);
        }
        UmengEvent.addClassEvent(this, "action_class_member");
    }

    /**
     * Flips the contact's flag, mirrors it into the manager, and marks the icon selected. It then
     * posts "classInfo_choose_change", which reaches setCountText through onEventMainThread.
     */
    private void revertChoose(Contact item, View view) {
        item.isChecked = !item.isChecked;
        if (item.isChecked) {
            manager.add(item);
        } else {
            manager.remove(item);
        }
        view.setSelected(item.isChecked);
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * Wraps the callback-based SDK call in a Flowable that emits one list once every member has
     * been handled. A member with a name card is built at once; one without waits for an
     * asynchronous user lookup. size[0] is a one-element array so the anonymous callbacks can
     * update it, and it rises once per member. The list is emitted when size[0] equals the member
     * count. Example: four members, one null, two with cards and one without; three increments
     * happen in the loop, and the fourth happens in doNext, which then emits.
     */
    private void getGroupMemberList() {
        Flowable.create(new FlowableOnSubscribe<List<Contact>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Contact>> e) throws Exception {
                TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                        // On an SDK failure the toast shows the message and null is emitted, which
                        // doOnNext ignores, so the current list stays on screen.
                        ToastUtil.showToast(ClassMemberActivity.this, "获取群成员失败(" + s + ")");
                        e.onNext(null);
                    }

                    @Override
                    public void onSuccess(final List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        final List<Contact> list = new ArrayList<>();
                        // Cleared on every reload because the owner is found again from the fresh
                        // member list.
                        unSelectedPerson.clear();
                        final HanziConver inst = HanziConver.getInst(EyuApplication.I);
                        // With an empty or null member list nothing is emitted, and the screen
                        // keeps its previous state.
                        if (!EmptyUtils.isEmpty(timGroupMemberInfos)) {
                            final int[] size = {0};
                            for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                                // Null entries are still counted; otherwise the total would never
                                // be reached and nothing would be emitted.
                                if (info == null) {
                                    size[0]++;
                                    if (timGroupMemberInfos.size() == size[0]) {
                                        e.onNext(list);
                                    }
                                    continue;
                                }
                                String nameCard = info.getNameCard();
                                String user = info.getUser();
                                // The current user's identifier, built as platform code plus
                                // person id. In select-notice mode it is compared with each member
                                // so the user cannot mention themselves.
                                String self = getJyUser().getLoginPlatformCode() + getJyUser().getPersonid();
                                if (!EmptyUtils.isEmpty(nameCard)) {
                                    // Identifiers that fail the C2C check add no contact, but they
                                    // are still counted below.
                                    if (ChatUtils.isC2CIdentifierValidate(user)) {
                                        if (type == TYPE_SELECT_NOTICE && user.equals(self)) {
                                            size[0]++;
                                            if (timGroupMemberInfos.size() == size[0]) {
                                                e.onNext(list);
                                            }
                                            continue;
                                        }
                                        Contact contact = new Contact();
                                        // The person id is the identifier from its seventh
                                        // character on.
                                        String personId = user.substring(6);
                                        contact.setPersonId(personId);
                                        contact.setName(nameCard);
                                        String name = contact.getName();
                                        // The uppercased first pinyin reading gives the section
                                        // letter (its first character) and the sort key. For
                                        // example, a reading of "wang" gives pinyin "WANG" and
                                        // letter "W"; an empty reading gives an empty letter.
                                        String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                        contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                        contact.setPinYin(pinyin);
                                        list.add(contact);
                                        // In group-member mode the member with this role becomes
                                        // the creator. It is made unselectable, stored as owner
                                        // and createContact, and later shown under its own header
                                        // and protected from removal.
                                        if (type == TYPE_GROUP_MEMBER && info.getRole() == 400) {
                                            contact.unSelected = true;
                                            contact.setIsCreater(true);
                                            owner = contact.getPersonId();
                                            createContact = contact;
                                            unSelectedPerson.add(contact);
                                        }
                                    }
                                    size[0]++;
                                    if (timGroupMemberInfos.size() == size[0]) {
                                        e.onNext(list);
                                    }
                                } else {
                                    if (ChatUtils.isC2CIdentifierValidate(user)) {
                                        if (type == TYPE_SELECT_NOTICE && user.equals(self)) {
                                            size[0]++;
                                            if (timGroupMemberInfos.size() == size[0]) {
                                                e.onNext(list);
                                            }
                                            continue;
                                        }
                                        String personId = user.substring(6);
                                        // The lookup is asynchronous, so the count for this member
                                        // rises only inside doNext. A null user is counted but
                                        // adds no row.
                                        ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                                            @Override
                                            public void doNext(JyUser jyUser) {
                                                size[0]++;
                                                if (jyUser != null) {
                                                    Contact contact = new Contact();
                                                    contact.setPersonId(jyUser.getPersonid());
                                                    contact.setName(jyUser.getName());
                                                    String name = contact.getName();
                                                    String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                                    contact.setPinYin(pinyin);
                                                    list.add(contact);
                                                    if (type == TYPE_GROUP_MEMBER && info.getRole() == 400) {
                                                        contact.unSelected = true;
                                                        owner = contact.getPersonId();
                                                        contact.setIsCreater(true);
                                                        createContact = contact;
                                                        unSelectedPerson.add(contact);
                                                    }
                                                }
                                                if (timGroupMemberInfos.size() == size[0]) {
                                                    e.onNext(list);
                                                }
                                            }
                                        });
                                    } else {
                                        size[0]++;
                                        if (timGroupMemberInfos.size() == size[0]) {
                                            e.onNext(list);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribe(new BaseSubscriber<List<Contact>>(this) {
                    @Override
                    public void doOnNext(List<Contact> result) {
                        // An empty result covers the SDK error path. isFinishing stops view
                        // updates once the activity is closing.
                        if (EmptyUtils.isEmpty(result) || isFinishing()) {
                            return;
                        }
                        // Refilled in place so every reference to mContacts sees the new members.
                        // initViews then sorts them and updates the title count.
                        mContacts.clear();
                        mContacts.addAll(result);
                        initViews();
                        if (type == TYPE_SELECT_NOTICE) {
                            // 添加“所有人”选项
                            addGroupContact();
                        } else if (type == TYPE_GROUP_MEMBER) {
                            // 右上角按钮以及弹窗
                            dialogItems.clear();
                            // Only the owner gets the remove option; other members can only add.
                            if (jyUser.getPersonid().equals(owner)) {
                                dialogItems.add(new AddPopWindowUtils.DialogItem("添加成员", R.mipmap.v6_member_add));
                                dialogItems.add(new AddPopWindowUtils.DialogItem("移除成员", R.mipmap.v6_member_delete));
                            } else {
                                dialogItems.add(new AddPopWindowUtils.DialogItem("添加成员", R.mipmap.v6_member_add));
                            }
                        }
                        // Set before setupUI so the manager already knows the owner cannot be
                        // chosen when rows are built.
                        manager.setPersonUnselected(unSelectedPerson);
                        setupUI(mContacts);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });

    }

    /**
     * Fills the section letter and pinyin for a passed-in list, only in the two group modes. Other
     * modes use the letters already on the contacts.
     */
    private void addZimu() {
        if (type != TYPE_GROUP_MEMBER && type != TYPE_SELECT_NOTICE) {
            return;
        }
        HanziConver inst = HanziConver.getInst(EyuApplication.I);
        for (Contact contact : mContacts) {
            String name = contact.getName();
            String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
            contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
            contact.setPinYin(pinyin);
        }
    }

    /**
     * Routes the title bar, bottom button, search bar and OK button clicks. Any id not matched
     * falls to finish.
     */
    @OnClick({R.id.leftBtn, R.id.tv_bottom, R.id.message_search_RelativeLayout, R.id.rightBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // In the teacher list this reopens the activity in add-teacher mode with the current
            // list, which becomes that screen's roster. Student and parent lists open the
            // invitation screen.
            case R.id.tv_bottom:// 添加老师或者添加学生
                switch (type) {
                    case TYPE_CHANGE_TEACHER:// 转让班级
                        break;
                    case TYPE_TEACHER:// 老师列表
                        enterIn(getActivity(), mContacts, classEntity, ClassMemberActivity.TYPE_ADD_TEACHER);
                        break;
                    case TYPE_STUDENT:// 学生列表
                        Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                        intent.putExtra("classBean", classEntity);
                        getActivity().startActivity(intent);
                        break;
                    case TYPE_PARENT:
                        Intent intent1 = new Intent(getActivity(), MemberInvitationActivity.class);
                        intent1.putExtra("classBean", classEntity);
                        getActivity().startActivity(intent1);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.leftBtn:
            default:
                finish();
                break;
            case R.id.rightBtn:
                // Shows dialogItems under the title bar. Position 0 opens contact selection with
                // the current members. Any other position enters choose mode and redraws the rows
                // with choose icons.
                AddPopWindowUtils.getInstance(this, jyUser).showMemberPop(dialogItems, findViewById(R.id.title_bar), new AddPopWindowUtils.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            V6SelectContactActivity.enterInForResult(getActivity(), V6SelectContactActivity.FROM_ADD_MEMBER, mContacts);
                        } else {
                            chooseType = 1;
                            adapter.setChooseType(chooseType);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case R.id.tv_ok:
                clickChooseOk();
                break;
            case R.id.message_search_RelativeLayout:
                // setupUI removed the owner from mContacts, so the owner is added back here. The
                // "everyone" row is left out so search shows only real members.
                searchList = new ArrayList<>(mContacts);
                if (groupContact != null) {
                    searchList.remove(groupContact);
                }
                if (createContact != null) {
                    searchList.add(createContact);
                }
                boolean isChoose = false;
                int searchType = MemberSearchWindowUtils.SEARCH_NORMAL;
                // In choose mode the popup's OK button posts "ok_click", which runs clickChooseOk
                // just as the on-screen OK button does.
                if (chooseType == 1) {
                    isChoose = true;
                    searchType = MemberSearchWindowUtils.SEARCH_CHOOSE;
                }
                final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, searchList, searchType);
                if (isChoose) {
                    utils.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post("ok_click");
                            utils.dismiss();
                        }
                    });
                } else {
                    // In normal mode a tapped Contact is handled by itemClick and the popup
                    // closes; other item kinds are ignored.
                    utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Object o = adapter.getItem(position);
                            if (o instanceof Contact) {
                                Contact item = (Contact) adapter.getItem(position);
                                itemClick(item);
                                utils.dismiss();
                            }
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
                break;
        }
    }

    /**
     * Sorts mContacts with ContactEducator.comparator, then sets the title and bottom button for
     * the type. The "add teacher" button stays visible only for the class's head teacher. In group
     * mode the count is taken before setupUI removes the owner, so 12 members show as "群成员(12)".
     */
    private void initViews() {
        Collections.sort(mContacts, ContactEducator.comparator);
        switch (type) {
            case TYPE_TEACHER:// 老师列表
                title.setText("教师");
                tv_bottom.setText("添加老师");
                if (!isMaster()) {
                    tv_bottom.setVisibility(View.GONE);
                }
                break;
            case TYPE_STUDENT:// 学生列表
                title.setText("学生");
                tv_bottom.setText("添加学生");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_PARENT:
                title.setText("家长");
                tv_bottom.setText("邀请家长");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_ADD_TEACHER:// 添加教师
                title.setText("添加教师");
                tv_bottom.setVisibility(View.GONE);
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_CHANGE_TEACHER:// 转让班级
                title.setText("转让班级");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_SCHOOL:
                title.setText("全校教师");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_SELECT_NOTICE:
                title.setText("选择提醒的人");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_GROUP_MEMBER:// 群成员
                title.setText("群成员(" + mContacts.size() + ")");
                tv_bottom.setVisibility(View.GONE);
                // The right-button menu is shown only when PageShowUtils allows the teacher page.
                if (PageShowUtils.shouldShowTeacherPage()) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
        empty_view.setTip("暂无联系人");
    }

    /**
     * Turns the contact list into adapter rows, with header rows recorded in sectionPos. A null or
     * empty list shows the empty view and hides search. When an owner is known, position 0 is a
     * "群主" header and position 1 is the owner. The other contacts follow in order, and a new
     * section starts wherever a contact's letter differs from the last section start.
     */
    private void setupUI(List<Contact> result) {
        if (result == null || result.size() <= 0) {
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);
            return;
        }
        ArrayList<Contact> adapterDatas = new ArrayList<>();
        sectionPos.clear();
        boolean hasHeader = false;
        if ((type == TYPE_SELECT_NOTICE || type == TYPE_GROUP_MEMBER)
                && createContact != null) {
            // This removes the owner from the caller's list, which is mContacts itself, so the
            // owner appears only once, under its header.
            result.remove(createContact);
            hasHeader = true;
        }
        if (hasHeader) {
            Contact header = new Contact();
            header.setName("群主");
            adapterDatas.add(header);
            sectionPos.add(0);
            adapterDatas.add(createContact);
        }
        Contact pre = null;
        for (Contact t : result) {
            if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                adapterDatas.add(t);
            } else {
                adapterDatas.add(t);
                // The "everyone" row is added as a plain row with no section and is not recorded
                // as pre, so the first real contact still opens a section.
                if (!ALL_PERSON.equals(t.getPersonId())) {
                    sectionPos.add(adapterDatas.indexOf(t));
                    adapterDatas.add(t);
                    pre = t;
                }
            }
        }
        adapter = new MemberAdapter(this, adapterDatas, sectionPos, owner);
        recyclerView.setAdapter(adapter);
        // The index bar gets the extra true flag only when the "everyone" row is present.
        if (groupContact != null) {
            indexbarView.getIndexBar().setData(recyclerView, adapterDatas, sectionPos, true);
        } else {
            indexbarView.getIndexBar().setData(recyclerView, adapterDatas, sectionPos);
        }
        recyclerView.setIndexbarView(indexbarView.getIndexBar());
    }

    @Override
    protected void onDestroy() {
        // Unregisters, releases the view bindings, and clears the singleton manager so no picks
        // leak to the next screen that uses it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        manager.clear();
    }

    private List<Contact> getTestData(int count) {
        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Contact contact = new Contact();
            contact.setName("王" + i);
            list.add(contact);
        }
        return list;
    }

    /**
     * Request parameters holding this class's id and a fixed spaceType.
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    /**
     * Acts on a tapped member according to type. Roster lists and group members open the profile
     * screen.
     */
    public void itemClick(final Contact item) {
        switch (type) {
            case TYPE_STUDENT:// 学生列表
            case TYPE_PARENT:// 家长列表
            case TYPE_TEACHER:// 老师列表
            case TYPE_GROUP_MEMBER:// 点击对方个人信息
                ClassUserInfoActivity.enterIn(getActivity(), item, classEntity);
                break;
            case TYPE_ADD_TEACHER:// 添加教师
                // The duplicate check compares person ids with the class roster. selectedClassType
                // 0 goes to AddTeacherActivity; any other value asks for confirmation, then adds
                // the member directly and records analytics.
                if (containMember(item)) {
                    ToastUtil.showToast(getActivity(), "该教师已在本班级~");
                    break;
                }
                if (classEntity.selectedClassType == 0) {
                    AddTeacherActivity.enterIn(getActivity(), item, classEntity);
                } else {
                    DialogUtils.showCustomDialog(getActivity(), "确认将“" + item.getName() + "”加入到班级?",
                            new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onConfirmClick(View view) {
                                    addMember(item);
                                    onAnalytics(item.getAccount());
                                }

                                @Override
                                public void onCancelClick(View view) {
                                }
                            }, false);
                }
                break;
            case TYPE_CHANGE_TEACHER:// 转让班级
                // Transfer to yourself is refused. After confirmation the chosen contact is
                // returned under "contact" with RESULT_OK, and the screen closes.
                if (jyUser.getPersonid().equals(item.getPersonId())) {
                    ToastUtil.showToast(getActivity(), "不能将班级转让给自己~");
                    return;
                }
                DialogUtils.showCustomDialog(this, "确认将班级转入给他", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("contact", item);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, "转让后你的全选将自动改为任课教师", true, false);
                break;
            case TYPE_SCHOOL:
                // The current user's own row opens their space home; any other row opens that
                // person's space.
                if (jyUser.getPersonid().equals(item.getPersonId())) {
                    SpatialHomeActivity.launch(getActivity());
                } else {
                    SpatialFriendsActivity.launch(getActivity(), item.getPersonId());
                }
                break;
            case TYPE_SELECT_NOTICE:
                Intent intent = new Intent();
                // Choosing "everyone" drops the first element, which is the "everyone" row placed
                // at index 0, and returns all=true with the full list. Any other row returns
                // all=false and that single contact.
                if (ALL_PERSON.equals(item.getName())) {
                    //去掉所有人
                    mContacts.remove(0);
                    intent.putExtra("all", true);
                    intent.putExtra("data", mContacts);
                } else {
                    intent.putExtra("all", false);
                    intent.putExtra("data", item);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Sends a one-element personIds array to addMembers on the io scheduler and handles the
     * response on the main thread. The progress dialog is dismissed on both outcomes. Only a
     * result equal to "000000" opens the success screen, saves the member locally, and posts
     * EventMsg 9.
     */
    public void addMember(final Contact contact) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", classEntity.getClassId());
        request.put("personIds", new String[]{contact.getPersonId()});
        HttpApi.Instanse()
                .getChooseApi(jyUser)
                .addMembers(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if (result != null && "000000".equals(result.result)) {
                            final ClassMember member = ClassMember.convertToClassMember(classId, contact);
                            AddSuccessActivity.enterIn(getActivity(), contact, classEntity);
                            // insertOrReplace means adding the same member again overwrites the
                            // stored row instead of failing.
                            DbManager.getDaoSession(getActivity()).getClassMemberDao().insertOrReplace(member);
                            EventMsg eventMsg = new EventMsg(contact, 9);
                            EventBus.getDefault().post(eventMsg);
                        }
                    }
                });
    }

    /**
     * Linear scan of the launch roster by person id. The tapped item's person id must not be null,
     * because equals is called on it.
     */
    public boolean containMember(Contact item) {
        boolean flag = false;
        for (Contact cur : classMembers) {
            if (item.getPersonId().equals(cur.getPersonId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * True only when a class is present and its head teacher id equals the current user's person
     * id.
     */
    public boolean isMaster() {
        return (classEntity != null && jyUser.getPersonid().equals(classEntity.headTeacherId));
    }

    /**
     * Builds the "everyone" row with an empty letter and puts it first, unless contains already
     * reports it present.
     */
    public void addGroupContact() {
        groupContact = new Contact();
        groupContact.setPersonId(ALL_PERSON);
        groupContact.setName(ALL_PERSON);
        groupContact.setZimu("");
        if (!mContacts.contains(groupContact)) {
            mContacts.add(0, groupContact);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case V6SelectContactActivity.GROUP_ADD_MEMBER_REQUEST_CODE:
                ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("data");
                // Only a non-empty selection is sent. The presenter reports back through
                // inviteGroupMember, which reloads the list on success.
                if (contacts != null && contacts.size() > 0) {
                    getPresenter().inviteGroupMember(groupId, contacts);
                }
                break;
        }
    }

    @Override
    public void showChatName(String userName) {

    }

    @Override
    public void topChat(boolean topSuccess, boolean top) {

    }

    @Override
    public void showTopChatStatus(boolean istop) {

    }

    @Override
    public void deleteChatHistory(boolean success) {

    }

    @Override
    public void createGroup(boolean flag, String groupId, String groupName) {

    }

    @Override
    public void groupMemberList(List<String> list, String errorMsg) {

    }

    /**
     * Dismisses the dialog shown by clickChooseOk. On success the group is reloaded so removed
     * members disappear; otherwise the message is toasted.
     */
    @Override
    public void deleteMembersCallBack(boolean flag, String msg) {
        dismissdialog();
        if (flag) {
            getGroupMemberList();
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void inviteGroupMember(boolean flag, String msg) {
        // A successful invite reloads the group so the new members are listed; a failure toasts
        // the message.
        if (flag) {
            getGroupMemberList();
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void showGroupAnnouncement(String text) {

    }

    @Override
    public void quitGroup(boolean flag, String msg) {

    }

    @Override
    public void messageNotDisturbStatus(boolean disturb) {

    }

    @Override
    public void showNewGroupName(boolean flag, String msg, String newName) {

    }

    @Override
    public void showNewGroupNotification(boolean flag, String msg, String notificationTxt) {

    }

    @Override
    public void groupOwner(String groupId, String identifier) {

    }

    @Override
    public void altAllMessage(boolean flag, String msg) {

    }

    @Override
    public void messageNotDisturb(boolean disturb) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean flag, boolean isChecked, String msg) {

    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public Adapter(List<Contact> datas) {
            super(R.layout.retreat_item, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            helper.setText(R.id.tv_name, item.getName() + "");
        }
    }

    /**
     * Acts only in choose mode. It combines chosen contacts and departments from the manager into
     * a horizontal strip and scrolls to the last one, so with 3 picks it scrolls to position 2.
     * With no picks the bottom bar is hidden.
     */
    public void setCountText() {
        if (chooseType == 1) {
            ArrayList<Object> alldata = new ArrayList<>();
            ArrayList<Object> datas = manager.getChooseData();
            ArrayList<DeptBean> depts = manager.getChooseDept();
            alldata.addAll(datas);
            alldata.addAll(depts);
            if (alldata.size() > 0) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tvCount.setLayoutManager(linearLayoutManager);
                llBottom.setVisibility(View.VISIBLE);
                tvCount.setAdapter(new ClassBottomAdapter(alldata));
                tvCount.scrollToPosition(alldata.size() - 1);
            } else {
                llBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EventBus calls this on the main thread for every posted String. Strings other than the two
     * handled here are ignored.
     */
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            setCountText();
        } else if ("ok_click".equals(event)) {
            clickChooseOk();
        }
    }

    /**
     * The picks are copied before manager.clear(), because clearing first would leave nothing to
     * send. Each person id is prefixed with the platform code, the same identifier form the group
     * load compares against; for example, id 42 becomes the platform code followed by 42. The
     * screen then leaves choose mode, and deleteMembersCallBack dismisses the dialog.
     */
    public void clickChooseOk() {
        ArrayList<Contact> datas = new ArrayList(manager.getChooseData());
        ArrayList<String> members = new ArrayList<>();
        for (Contact item : datas) {
            members.add(jyUser.getLoginPlatformCode() + item.getPersonId());
        }
        manager.clear();
        showDialog();
        chooseType = -1;
        adapter.setChooseType(chooseType);
        adapter.notifyDataSetChanged();
        getPresenter().deleteGroupMember(groupId, members, "");
        llBottom.setVisibility(View.GONE);
    }

    @Override
    public void isAllowInviteMember(boolean isSuccess, String msg, boolean allowInvite) {

    }

    @Override
    public void setAllowInviteMember(String groudId, boolean isSuccess, boolean currentIsChecked) {

    }

    /**
     * Records a "CreateDiscuss" event carrying the added person's account and this class's id.
     */
    private void onAnalytics(String account) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("person", "{ \"phone\"：\"" + account + "\"}")
                .putObject("context_team", classId);
        AnalyticsManager.track("CreateDiscuss", info);
    }
}
