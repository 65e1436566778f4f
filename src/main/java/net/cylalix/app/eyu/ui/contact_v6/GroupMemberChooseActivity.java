/*
 * Shows the members of a class discussion group, and lets the user choose people to add to it,
 * remove from it, or pick for the calling screen. The mode comes from the fromType extra. Preview
 * and remove modes read the group's members from the Tencent IM SDK, look up each person and sort
 * them into teachers, students and parents. Add and choose modes read the class contact list from
 * the local database, fetching it first when it is missing, and lock anyone already in the group.
 * Both paths end in setupUI, which builds one sectioned list. Taps and the quick-choose rows
 * record selections in the shared ClassChooseManager, and confirming either calls the add/remove
 * API or returns a ChooseInfo result.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.api.ContactCallBack;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Four modes share this one activity, and they differ only in how the lists are filled and in what
 * the confirm button does. Selected people are held in the ClassChooseManager singleton rather
 * than here, so choose mode can leave them in place after the screen closes.
 */
public class GroupMemberChooseActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightBtn)
    ImageView rightBtn;
    @BindView(R.id.lv_group)
    ListView recyclerView;

    /**
     * Created fresh by each setupUI call; refreshData reuses it and only notifies it, because it
     * holds the same adapterDatas list object.
     */
    ChooseMemberAdapter adapter;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    /**
     * Flattened rows for the list: header rows are bare Contacts carrying only a name (and a
     * letter for student sections), mixed with the real member rows.
     */
    ArrayList<Contact> adapterDatas;
    /**
     * Index in adapterDatas of every header row, handed to the adapter so it can tell headers from
     * members.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<Integer>();
    /**
     * Pool of every person shown, used as the source for the search popup; generateCountNum,
     * setupUI and loadClassDataFromDb all append to it.
     */
    ArrayList<Contact> mContacts = new ArrayList<Contact>();
    public ArrayList<Contact> allContact;
    public ArrayList<Contact> teacher;
    public ArrayList<Contact> student;
    public ArrayList<Contact> parent;
    String classId;
    public static final int MEMBER_PREVIEW = 0;
    public static final int MEMBER_ADD = 1;
    public static final int MEMBER_REMOVE = 2;
    public static final int MEMBER_CHOOSE = 3;
    ClassBottomAdapter cba;
    Unbinder unbinder;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    ClassChooseManager manager;
    ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();
    /**
     * Parents found among the group members, keyed by personId; generateCountNum only keeps a
     * student's link to a parent that appears here.
     */
    public HashMap<String, Contact> parentMap = new HashMap<>();
    /**
     * Parents not yet shown under a linked student; generateCountNum removes the linked ones, and
     * what remains forms the separate parent section.
     */
    public HashMap<String, Contact> otherParent = new HashMap<>();
    /**
     * Student rows grouped by first pinyin letter; each list's size becomes the count in that
     * letter's header.
     */
    public HashMap<String, ArrayList<Contact>> maps = new HashMap<>();
    /**
     * Person ids already in the IM group (add mode), used to lock their rows and to count toward
     * the 500-person limit.
     */
    HashSet<String> groupPersonIds = new HashSet<>();
    public int fromType = MEMBER_PREVIEW;
    ArrayList<Contact> searchList;
    /**
     * One Contact per linked parent's personId, so the same object, and its checked state, is
     * reused each time refreshData rebuilds the rows.
     */
    HashMap<String, Contact> linkInfoCache = new HashMap<>();
    String identity;
    /**
     * Each of these three holds one of ALL_CHOOSE, ALL_UNCHOOSE, NOT_CHOOSE or HALF_CHOOSE for its
     * group's quick-choose checkbox.
     */
    private int isTeaChecked;
    private int isStuChecked;
    private int isParChecked;
    View quick_choose;
    View ll_parent;
    View ll_student;
    View ll_teacher;
    CheckBox tea_cb;
    CheckBox stu_cb;
    CheckBox par_cb;
    ClassEntity classEntity;
    boolean isOwner = false;
    /**
     * Set while a preview load is running so that an overlapping reload emits nothing; it is
     * cleared only in the main-thread subscriber.
     */
    boolean isRefresh = false;
    private JyUser jyUser;

    /**
     * identity is the IM group id that the member lookups and the add/remove requests use.
     */
    public static final void enterIn(Context mContext, String identity, ClassEntity classEntity, int fromType) {
        Intent mIntent = new Intent(mContext, GroupMemberChooseActivity.class);
        mIntent.putExtra("identity", identity);
        mIntent.putExtra("classEntity", classEntity);
        mIntent.putExtra("fromType", fromType);
        mContext.startActivity(mIntent);
    }

    /**
     * Same extras as enterIn, with the fixed request code 0.
     */
    public static final void enterInForResult(Activity mContext, String identity, ClassEntity classEntity, int fromType) {
        Intent mIntent = new Intent(mContext, GroupMemberChooseActivity.class);
        mIntent.putExtra("identity", identity);
        mIntent.putExtra("classEntity", classEntity);
        mIntent.putExtra("fromType", fromType);
        mContext.startActivityForResult(mIntent, 0);
    }

    /**
     * Passes no identity, so setAddList skips the IM lookup and goes straight to the class
     * contacts with nothing locked.
     */
    public static final void enterInForResult(Activity mContext, ClassEntity classEntity, int fromType, int requestCode) {
        Intent mIntent = new Intent(mContext, GroupMemberChooseActivity.class);
        mIntent.putExtra("classEntity", classEntity);
        mIntent.putExtra("fromType", fromType);
        mContext.startActivityForResult(mIntent, requestCode);
    }

    /**
     * 全部选中
     */
    public final static int ALL_CHOOSE = 1;
    /**
     * 全部未选中
     */
    public final static int ALL_UNCHOOSE = 2;
    /**
     * 全部不能选中
     */
    public final static int NOT_CHOOSE = 3;
    /**
     * 部分选中
     */
    public final static int HALF_CHOOSE = 4;

    /**
     * EventBus registration happens here and is undone in onDestroy. Without a classEntity the
     * screen closes at once, so initViews and every later method can rely on it being non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_v6_class_member);
        jyUser = EyuApplication.I.getJyUser();
        showAddStu = jyUser.getConfigIndex(15);
        unbinder = ButterKnife.bind(this);
        identity = getIntent().getStringExtra("identity");
        allContact = new ArrayList<>();
        teacher = new ArrayList<>();
        student = new ArrayList<>();
        parent = new ArrayList<>();
        manager = ClassChooseManager.getInstance();
        dialogItems.add(new AddPopWindowUtils.DialogItem("添加参与人", R.mipmap.v6_member_add));
        dialogItems.add(new AddPopWindowUtils.DialogItem("移除参与人", R.mipmap.v6_member_delete));
        fromType = getIntent().getIntExtra("fromType", MEMBER_PREVIEW);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if (classEntity == null) {
            finish();
        } else {
            // The manager is told the current class before any loading, so its per-class selection
            // queries match this screen.
            manager.setCls(classEntity);
            initViews();
        }
    }

    /**
     * Loads the group roster through the IM SDK. A failure still calls setupUI so the loading
     * dialog is dismissed and the empty view appears.
     */
    private void setPreviewList() {
        HanziConver inst = HanziConver.getInst(EyuApplication.I);
        TIMGroupManagerExt.getInstance().getGroupMembers(identity, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                setupUI();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Every collection is cleared first because this method runs again when
                // ADD_MEMBER_CHANGE arrives, and the lists would otherwise double.
                allContact.clear();
                teacher.clear();
                student.clear();
                parent.clear();
                mContacts.clear();
                parentMap.clear();
                maps.clear();
                otherParent.clear();
                // Only a preview opened by someone who is neither a student nor a parent gets the
                // add/remove menu button.
                if (fromType == MEMBER_PREVIEW && !getJyUser().isStudent() && !getJyUser().isParent()) {
                    isOwner = true;
                }
                // Work is subscribed on the IO thread and observed on the main thread. If a load
                // is already running, the emitter returns without emitting, so that call never
                // reaches setupUI.
                Flowable.create((FlowableOnSubscribe<JyUser>) e -> {
                    if (isRefresh) {
                        return;
                    } else {
                        isRefresh = true;
                    }
                    if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty()) {
                        String[] queryIds = new String[timGroupMemberInfos.size()];
                        for (int index = 0; index < timGroupMemberInfos.size(); index++) {
                            TIMGroupMemberInfo info = timGroupMemberInfos.get(index);
                            // Drops a fixed six-character prefix from the IM account to get the
                            // personId; accounts are built elsewhere here as login platform code
                            // plus personId.
                            String personId = info.getUser().substring(6);
                            queryIds[index] = personId;
                        }
                        ChatUtils.getInstance().batchQueryUserByIds(queryIds, jyUsers -> {
                            if (!EmptyUtils.isEmpty(jyUsers)) {
                                for (JyUser jyUser : jyUsers) {
                                    Contact contact = new Contact();
                                    contact.setPersonId(jyUser.getPersonid());
                                    contact.setUserType(jyUser.getUsertype());
                                    contact.setName(jyUser == null ? "" : jyUser.getName());
                                    contact.setClassid(classEntity.getClassId());
                                    String name = contact.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = "";
                                    } else {
                                        name = name.trim();
                                    }
                                    // The first pinyin string is upper-cased, and its first
                                    // character becomes the section letter: a pinyin of "LI" gives
                                    // zimu "L". An empty pinyin leaves zimu empty.
                                    String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                    contact.setPinYin(pinyin);
                                    allContact.add(contact);
                                }
                                // Any user type that is neither teacher nor student is treated as
                                // a parent and is also put into both parent maps.
                                for (Contact item : allContact) {
                                    if (UserType.TEACHER.toString().equals(item.getUserType())) {
                                        teacher.add(item);
                                    } else if (UserType.STUDENT.toString().equals(item.getUserType())) {
                                        student.add(item);
                                    } else {
                                        parent.add(item);
                                        parentMap.put(item.getPersonId(), item);
                                        otherParent.put(item.getPersonId(), item);
                                    }
                                }
                                // Student-to-parent links are fetched in both preview and remove
                                // modes, and generateCountNum relies on them to nest parents under
                                // students.
                                if (fromType == MEMBER_PREVIEW) {
                                    getStudentLinkOneThread();
                                } else if (fromType == MEMBER_REMOVE) {
                                    getStudentLinkOneThread();
                                }
                            }
                        }, false);
                    }
                    // The value emitted is only a trigger; the subscriber ignores it and reads the
                    // shared lists.
                    e.onNext(jyUser);
                    e.onComplete();
                }, BackpressureStrategy.BUFFER)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(e -> {
                            // Runs on the main thread, where touching views is allowed.
                            if (isOwner) {
                                rightBtn.setVisibility(View.VISIBLE);
                            }
                            setupUI();
                            isRefresh = false;
                        });
            }
        });
    }

    /**
     * Add and choose modes: records who is already in the group so those rows can be locked, then
     * loads the class contacts. An empty group still loads contacts, with nothing locked.
     */
    public void setAddList() {
        if (TextUtils.isEmpty(identity)) {
            loadClassInfo();
            return;
        }
        TIMGroupManagerExt.getInstance().getGroupMembers(identity, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                setupUI();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                allContact.clear();
                groupPersonIds.clear();
                if (timGroupMemberInfos == null || timGroupMemberInfos.isEmpty()) {
                    loadClassInfo();
                    return;
                }
                for (int index = 0; index < timGroupMemberInfos.size(); index++) {
                    // Uses the same six-character prefix strip as the preview path so that ids
                    // match the contact personIds.
                    groupPersonIds.add(timGroupMemberInfos.get(index).getUser().substring(6));
                }
                loadClassInfo();
            }
        });
    }

    /**
     * Builds the list header: the quick-choose rows for the three groups, plus a search bar that
     * opens a popup over a snapshot of mContacts.
     */
    public View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_choose, null);
        quick_choose = view.findViewById(R.id.quick_choose);
        ll_parent = view.findViewById(R.id.ll_parent);
        ll_teacher = view.findViewById(R.id.ll_teacher);
        ll_student = view.findViewById(R.id.ll_student);
        tea_cb = (CheckBox) view.findViewById(R.id.tea_cb);
        stu_cb = (CheckBox) view.findViewById(R.id.stu_cb);
        par_cb = (CheckBox) view.findViewById(R.id.par_cb);
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchList = new ArrayList<>(mContacts);
                boolean isChoose = false;
                int searchType = MemberSearchWindowUtils.SEARCH_NORMAL;
                // Outside preview mode, the search popup acts as a chooser with its own OK button
                // instead of opening a profile.
                if (fromType != MEMBER_PREVIEW) {//区分联系人
                    isChoose = true;
                    searchType = MemberSearchWindowUtils.SEARCH_CHOOSE;
                }
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), searchList, searchType, false, true, groupPersonIds.size());
                if (isChoose) {
                    // The popup's OK sets the same result as the choose-mode confirm and closes
                    // the screen; it does not send an add or remove request itself.
                    utils.setOkClickListener(v1 -> {
                        if (classEntity.parentEntity != null) {
                            ChooseInfo info = new ChooseInfo();
                            setChooseInfo(isParChecked, info, 2);
                            setChooseInfo(isTeaChecked, info, 1);
                            setChooseInfo(isStuChecked, info, 0);
                            Intent intent = new Intent();
                            intent.putExtra("chooseInfo", info);
                            intent.putExtra("isFinish", true);
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("isFinish", true);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        utils.dismiss();
                        finish();
                    });
                } else {
                    // In preview mode, tapping a search result behaves like tapping that row in
                    // the list.
                    utils.setListener((adapter, view, position) -> {
                        Object o = adapter.getItem(position);
                        if (o instanceof Contact) {
                            itemClick((Contact) adapter.getItem(position));
                            utils.dismiss();
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
            }
        });
        return view;
    }

    /**
     * tv_ok confirms according to the mode; the default branch handles rightBtn and returns a
     * result without finishing the calling flow.
     */
    @OnClick({R.id.tv_ok, R.id.rightBtn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Remove mode sends the selected people's IM accounts, built as login platform
                // code plus personId (code "P" and id "42" give "P42"), to the delete endpoint.
                if (fromType == MEMBER_REMOVE) {
                    ArrayList<Contact> contacts = manager.getChoosePerson();
                    HashMap<String, Object> request = new HashMap<>();
                    request.put("groupId", identity);
                    request.put("form_personid", jyUser.getPersonid());
                    String[] array = new String[contacts.size()];
                    String logingPlatCode = jyUser.getLoginPlatformCode();
                    Contact item;
                    for (int i = 0; i < contacts.size(); i++) {
                        item = contacts.get(i);
                        array[i] = logingPlatCode + item.getPersonId();
                    }
                    request.put("form_Account", array);
                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                            .deleteDiscussPerson(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(getActivity(), true) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                // The body must be JSON whose "result" is "000000"; any other
                                // value or a parse error shows the failure toast.
                                if ("000000".equals(new JSONObject(rsp).optString("result"))) {
                                    ToastUtil.showToast(getActivity(), "删除成功");
                                    // Tells any open preview screen to reload its roster before
                                    // this one closes.
                                    EventBus.getDefault().post(ADD_MEMBER_CHANGE);
                                    finish();
                                } else {
                                    ToastUtil.showToast(getActivity(), "删除失败，请稍后再试");
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(getActivity(), "删除失败，请稍后再试");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtil.showToast(getActivity(), "删除失败，请稍后再试");
                        }
                    });
                } else if (fromType == MEMBER_ADD) {
                    ArrayList<Contact> contacts = manager.getChoosePerson();
                    Contact item;
                    String requestStr = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("groupId", identity);
                        jsonObject.put("form_personid", jyUser.getPersonid());
                        JSONObject subJson = new JSONObject();
                        for (int i = 0; i < contacts.size(); i++) {
                            item = contacts.get(i);
                            subJson.put(jyUser.getLoginPlatformCode() + item.getPersonId(), item.getName());
                        }
                        jsonObject.put("form_Account", subJson);
                        requestStr = jsonObject.toString();
                    } catch (Exception e) {
                    }
                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                            .addDiscussPerson(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestStr))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(getActivity(), true) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                if ("000000".equals(new JSONObject(rsp).optString("result"))) {
                                    ToastUtil.showToast(getActivity(), "添加成功");
                                    EventBus.getDefault().post(ADD_MEMBER_CHANGE);
                                    finish();
                                } else {
                                    ToastUtil.showToast(getActivity(), "添加失败，请稍后再试");
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(getActivity(), "添加失败，请稍后再试");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtil.showToast(getActivity(), "添加失败，请稍后再试");
                        }
                    });
                } else {
                    // Choose and preview modes make no request. With a parentEntity, the three
                    // group states go back in ChooseInfo; each setChooseInfo call fills a
                    // different field, so their order does not matter.
                    if (classEntity.parentEntity != null) {
                        ChooseInfo info = new ChooseInfo();
                        setChooseInfo(isParChecked, info, 2);
                        setChooseInfo(isTeaChecked, info, 1);
                        setChooseInfo(isStuChecked, info, 0);
                        Intent intent = new Intent();
                        intent.putExtra("chooseInfo", info);
                        intent.putExtra("isFinish", true);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("isFinish", true);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
                break;
            default:
                // Same payload as the choose confirm, but isFinish is false when a parentEntity is
                // present.
                if (classEntity.parentEntity != null) {
                    ChooseInfo info = new ChooseInfo();
                    setChooseInfo(isParChecked, info, 2);
                    setChooseInfo(isTeaChecked, info, 1);
                    setChooseInfo(isStuChecked, info, 0);
                    Intent intent = new Intent();
                    intent.putExtra("chooseInfo", info);
                    intent.putExtra("isFinish", false);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    /**
     * Builds the three invite actions; the student action is included only when showAddStu is on.
     */
    public ArrayList<ActionSheet.ActionItem> getAddMemberSheetItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("邀请家长", Color.BLACK);
        items.add(item01);
        ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("添加教师", Color.BLACK);
        items.add(item02);
        if (showAddStu) {
            ActionSheet.ActionItem item03 = new ActionSheet.ActionItem("添加学生", Color.BLACK);
            items.add(item03);
        }
        return items;
    }

    /**
     * The header must be added before any adapter is set on the ListView, which older Android
     * versions require. The loading dialog shown here is dismissed by setupUI.
     */
    private void initViews() {
        recyclerView.addHeaderView(createHeader());
        empty_view.setTip("暂无联系人");
        rightBtn.setVisibility(View.GONE);
        showDialog();
        if (fromType == MEMBER_PREVIEW) {
            title.setText("查看参与人");
            rightBtn.setImageResource(R.mipmap.v6_right_more);
            setPreviewList();
            // The menu's first item opens a new instance in add mode, and any other item opens one
            // in remove mode.
            ClickUtils.clickView(rightBtn, () -> AddPopWindowUtils.getInstance(getActivity(), jyUser).showMemberPop(dialogItems, findViewById(R.id.title_bar), new AddPopWindowUtils.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    if (pos == 0) {
                        GroupMemberChooseActivity.enterIn(getActivity(), identity, classEntity, MEMBER_ADD);
                    } else {
                        GroupMemberChooseActivity.enterIn(getActivity(), identity, classEntity, MEMBER_REMOVE);
                    }
                }
            }));
        } else if (fromType == MEMBER_ADD) {
            title.setText("添加参与人");
            rightBtn.setVisibility(View.GONE);
            quick_choose.setVisibility(View.VISIBLE);
            setAddList();
        } else if (fromType == MEMBER_CHOOSE) {
            quick_choose.setVisibility(View.VISIBLE);
            setAddList();
        } else {
            // Any fromType not matched above, in practice MEMBER_REMOVE, lands here.
            title.setText("移除参与人");
            quick_choose.setVisibility(View.VISIBLE);
            setPreviewList();
        }
    }

    /**
     * Fetches the class's student-parent links asynchronously and gives each student the links
     * whose userId matches their personId, ignoring case.
     */
    private void getStudentLinkOneThread() {
        // With no students there is nothing to attach, so no request is made.
        if (EmptyUtils.isEmpty(student)) {
            return;
        }
        StudentLinkInfoResp.getLinkInfo(this, classEntity.getClassId(), new ContactCallBack<ArrayList<StudentLinkInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(ArrayList<StudentLinkInfo> studentLinkInfos) {
                for (Contact stu : student) {
                    ArrayList<StudentLinkInfo> linkInfos = new ArrayList<>();
                    for (StudentLinkInfo item : studentLinkInfos) {
                        if (stu.getPersonId().equalsIgnoreCase(item.userId)) {
                            linkInfos.add(item);
                        }
                    }
                    stu.linkInfos = linkInfos;
                }
            }
        });
    }

    /**
     * selectedClassType 0 looks the id up in the class table; any other value uses the group
     * table. Both tables are keyed by classEntity's class id.
     */
    public void loadClassInfo() {
        if (classEntity.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if (curClassInfo == null) {
                // When nothing is cached, the helper fetches and stores the class, and the
                // contacts are read only after saveEnd, once the data is on disk.
                ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();

            } else {
                loadClassDataFromDb();
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (curGroupInfo == null) {
                ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();

            } else {
                loadClassDataFromDb();
            }

        }
    }

    /**
     * Reads the class contacts, attaches the parents linked to the students, then builds the list.
     */
    public void loadClassDataFromDb() {
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact,
                                         ArrayList<Contact> teacher, ArrayList<Contact> student,
                                         ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher,
                                  ArrayList<Contact> student, ArrayList<Contact> parent) {
                // These replace the lists created in onCreate with the loader's own lists.
                GroupMemberChooseActivity.this.teacher = teacher;
                GroupMemberChooseActivity.this.student = student;
                // Stops before the parent request if the screen is already closing.
                if (isFinishing()) {
                    return;
                }
                StudentLinkInfoResp.getLinkMember(getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    }

                    @Override
                    public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                        // Each parent goes into linkInfoCache so refreshData reuses the same
                        // object, and into mContacts so search can find it.
                        GroupMemberChooseActivity.this.parent = parent;
                        if (parent != null) {
                            for (Contact c : parent) {
                                linkInfoCache.put(c.getPersonId(), c);
                                mContacts.add(c);
                            }
                        }
                        setupUI();
                    }
                });
            }
        }).loadDataRemoveMe();
    }

    /**
     * Rebuilds every row and the adapter from the current lists. It depends on generateCountNum
     * for the student section counts and on the mode for which rows can be selected.
     */
    private void setupUI() {
        dismissdialog();
        // The parent check uses parentMap, which only the preview load fills.
        if (EmptyUtils.isEmpty(teacher) && EmptyUtils.isEmpty(student) && EmptyUtils.isEmpty(parentMap)) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            adapterDatas = new ArrayList<>();
            sectionPos.clear();
            Contact pre;
            if (!EmptyUtils.isEmpty(teacher)) {
                pre = new Contact();
                pre.setName("教师(" + teacher.size() + "人)");
                // The teacher header is always row 0, since it is the first thing added.
                sectionPos.add(0);
                adapterDatas.add(pre);
                adapterDatas.addAll(teacher);
                mContacts.addAll(teacher);
                if (fromType == MEMBER_ADD) {
                    for (Contact item : teacher) {
                        if (groupPersonIds.contains(item.getPersonId())) {
                            item.unSelected = true;
                        }
                    }
                }
            }
            if (!EmptyUtils.isEmpty(student)) {
                // Sorting first keeps each letter's students together, so a new header is needed
                // only when the letter changes: zimu A, A, B gives rows [A header, s1, s2, B
                // header, s3].
                Collections.sort(student, ContactEducator.comparator);
                // Must run before the loop, because the header text reads the size of maps' list
                // for each letter.
                generateCountNum();
                pre = new Contact();
                Contact t;
                for (int i = 0; i < student.size(); i++) {
                    t = student.get(i);
                    if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                        adapterDatas.add(t);
                    } else {
                        pre = new Contact();
                        pre.setZimu(t.getZimu());
                        // The count is the size of that letter's list in maps, which holds each
                        // student once plus once more for each kept parent link. One A-student
                        // with two linked parents in the group reads "A(3人)".
                        pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
                        adapterDatas.add(pre);
                        sectionPos.add(adapterDatas.indexOf(pre));
                        adapterDatas.add(t);
                    }
                }
            }
            if (!EmptyUtils.isEmpty(otherParent)) {
                pre = new Contact();
                pre.setName("家长(" + otherParent.size() + "人)");
                // Uses the row count before adding, which is the index the parent header is about
                // to take.
                sectionPos.add(adapterDatas.size());
                adapterDatas.add(pre);
                adapterDatas.addAll(otherParent.values());
                mContacts.addAll(otherParent.values());
            }
            boolean isChoose = true;
            if (fromType == MEMBER_PREVIEW) {
                isChoose = false;
            } else {
                // Remove mode locks the current user's own row (the first match only) so they
                // cannot remove themselves.
                if (fromType == MEMBER_REMOVE) {
                    initChoose();
                    for (Contact item : adapterDatas) {
                        if (jyUser.getPersonid().equalsIgnoreCase(item.getPersonId())) {
                            item.unSelected = true;
                            break;
                        }
                    }
                } else {
                    if (fromType == MEMBER_CHOOSE) {
                        // Choose mode restores selections the manager kept from an earlier visit
                        // before the quick-choose states are computed.
                        manager.setContactSelected(mContacts);
                        setCountText();
                    }
                    initChoose();
                }
            }
            // A false isChoose (preview only) makes the adapter show plain rows instead of
            // selectable ones.
            adapter = new ChooseMemberAdapter(getActivity(), adapterDatas, sectionPos, "", classEntity, isChoose);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the rows in place, adding each selected student's linked parents right under that
     * student. It needs the same teacher, student and maps state that setupUI used.
     */
    public void refreshData() {
        adapterDatas.clear();
        sectionPos.clear();
        Contact pre;
        if (!EmptyUtils.isEmpty(teacher)) {
            pre = new Contact();
            pre.setName("教师(" + teacher.size() + "人)");
            sectionPos.add(0);
            adapterDatas.add(pre);
            adapterDatas.addAll(teacher);
        }
        // pre starts as an empty Contact with no letter, so the first student always opens a new
        // section.
        pre = new Contact();
        Contact t;
        StudentLinkInfo info;
        for (int i = 0; i < student.size(); i++) {
            t = student.get(i);
            if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                adapterDatas.add(t);
                if (t.hasSelected) {
                    for (int k = 0; k < t.linkInfos.size(); k++) {
                        info = t.linkInfos.get(k);
                        // The cached Contact is reused so a parent keeps its checked state across
                        // rebuilds; a new one is converted and cached only on first sight.
                        Contact linkInfo = linkInfoCache.get(info.getPersonid());
                        if (linkInfo == null) {
                            linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                            linkInfoCache.put(info.getPersonid(), linkInfo);
                        }
                        // Parents already in the group are locked so they cannot be chosen again.
                        if (groupPersonIds.size() > 0 && groupPersonIds.contains(linkInfo.getPersonId())) {
                            linkInfo.unSelected = true;
                        }
                        adapterDatas.add(linkInfo);
                    }
                }
            } else {
                pre = new Contact();
                pre.setZimu(t.getZimu());
                pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
                adapterDatas.add(pre);
                sectionPos.add(adapterDatas.indexOf(pre));
                adapterDatas.add(t);
                if (t.hasSelected) {
                    for (int k = 0; k < t.linkInfos.size(); k++) {
                        info = t.linkInfos.get(k);
                        Contact linkInfo = linkInfoCache.get(info.getPersonid());
                        if (linkInfo == null) {
                            linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                            linkInfoCache.put(info.getPersonid(), linkInfo);
                        }
                        adapterDatas.add(linkInfo);
                    }
                }
            }
        }
        if (!EmptyUtils.isEmpty(otherParent)) {
            pre = new Contact();
            pre.setName("家长(" + otherParent.size() + "人)");
            sectionPos.add(adapterDatas.size());
            adapterDatas.add(pre);
            adapterDatas.addAll(otherParent.values());
            // Removing first stops the parent section from being added to the search pool twice
            // over repeated refreshes.
            mContacts.removeAll(otherParent.values());
            mContacts.addAll(otherParent.values());
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Choose mode keeps the manager's selection so the calling screen can still read it; every
     * other mode clears it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        if (fromType != MEMBER_CHOOSE) {
            manager.clear();
        }
    }

    /**
     * In choose mode with a parentEntity, going back still reports the group states, with isFinish
     * false. Otherwise the selection is dropped before leaving.
     */
    @Override
    public void onBackPressed() {
        if (fromType == MEMBER_CHOOSE && classEntity.parentEntity != null) {
            if (classEntity.parentEntity != null) {
                ChooseInfo info = new ChooseInfo();
                setChooseInfo(isParChecked, info, 2);
                setChooseInfo(isTeaChecked, info, 1);
                setChooseInfo(isStuChecked, info, 0);
                Intent intent = new Intent();
                intent.putExtra("chooseInfo", info);
                intent.putExtra("isFinish", false);
                setResult(Activity.RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isFinish", false);
                setResult(Activity.RESULT_OK, intent);
            }
        } else {
            manager.clear();
        }
        super.onBackPressed();
    }

    /**
     * Builds a new map on each call from the classId field, with spaceType fixed at "0".
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    /**
     * In preview mode a tap opens the person's profile. In the other modes it toggles the person
     * in the manager and refreshes that group's quick-choose checkbox and the bottom bar.
     */
    public void itemClick(Contact item) {
        if (fromType == MEMBER_PREVIEW) {
            ClassUserInfoActivity.enterIn(getActivity(), item, classEntity);
        } else if (fromType == MEMBER_ADD
                || fromType == MEMBER_REMOVE
                || fromType == MEMBER_CHOOSE) {
            // Only checking a row in choose or add mode is limited, and unchecking never is. With
            // 300 chosen and 199 already in the group, one more makes 500, which exceeds 499 and
            // is refused.
            if (!item.isChecked && (fromType == MEMBER_CHOOSE || fromType == MEMBER_ADD)) {
                int hasNum = manager.getChoosedClassPerson(item.getClassid()).size();
                hasNum += groupPersonIds.size();
                if ((hasNum + 1) > 499) {
                    ToastUtil.showToast(getActivity(), "班级讨论人数不能超过500人");
                    return;
                }
            }
            item.isChecked = !item.isChecked;
            if (item.isChecked) {
                manager.add(item);
            } else {
                manager.remove(item);
            }

            // Any user type other than teacher or parent updates the student checkbox.
            if (UserType.TEACHER.toString().equals(item.getUserType())) {
                isTeaChecked = isAllChoose(teacher);
                setItemChoose(isTeaChecked, tea_cb);
            } else if (UserType.PARENT.toString().equals(item.getUserType())) {
                isParChecked = isAllChoose(parent);
                setItemChoose(isParChecked, par_cb);
            } else {
                isStuChecked = isAllChoose(student);
                setItemChoose(isStuChecked, stu_cb);
            }
            setCountText();
        }
    }

    /**
     * True when the user is the head teacher or the creator of the class; false without a
     * classEntity.
     */
    public boolean isMaster() {
        return (classEntity != null) ? (jyUser.getPersonid().equals(classEntity.headTeacherId)
                || jyUser.getPersonid().equals(classEntity.createPersonId)) : false;
    }

    /**
     * Fills maps with each student's letter list and adds students and linked parents to
     * mContacts. It also locks people already in the group, and in preview or remove mode it keeps
     * only links to parents who are in the group.
     */
    public void generateCountNum() {
        if (student != null) {
            ArrayList<Contact> subList;
            for (int i = 0; i < student.size(); i++) {
                Contact item = student.get(i);
                String zimu = item.getZimu();
                // In add mode, students already in the group cannot be selected again.
                if (fromType == MEMBER_ADD && groupPersonIds.contains(item.getPersonId())) {
                    item.unSelected = true;
                }
                if (maps.get(zimu) == null) {
                    subList = new ArrayList<>();
                    maps.put(zimu, subList);
                } else {
                    subList = maps.get(zimu);
                }
                if (item.linkInfos != null && item.linkInfos.size() > 0) {
                    for (int j = 0; j < item.linkInfos.size(); j++) {
                        StudentLinkInfo linkInfo = item.linkInfos.get(j);
                        if (fromType == MEMBER_PREVIEW
                                || fromType == MEMBER_REMOVE) {
                            // A linked parent who is in the group is counted under the student and
                            // taken out of otherParent, so they are not listed again in the parent
                            // section.
                            if (parentMap.containsKey(linkInfo.getPersonid())) {
                                subList.add(item);
                                // The parentMap Contact is stored first, so the conversion below
                                // only runs if that stored value is null.
                                linkInfoCache.put(linkInfo.getPersonid(), parentMap.get(linkInfo.getPersonid()));
                                Contact infoC = linkInfoCache.get(linkInfo.getPersonid());
                                if (infoC == null) {
                                    infoC = StudentLinkInfoResp.convertLinkInfo(linkInfo);
                                    linkInfoCache.put(linkInfo.getPersonid(), infoC);
                                }
                                mContacts.add(infoC);
                                otherParent.remove(linkInfo.getPersonid());
                            } else {
                                // A link to a parent outside the group is dropped. Stepping j back
                                // keeps the loop on the element that shifted into this index.
                                item.linkInfos.remove(linkInfo);
                                j -= 1;
                                continue;
                            }
                        } else {
                            //群也需要
                            if (fromType == MEMBER_ADD && groupPersonIds.contains(linkInfo.personid)) {
                                Contact infoC = linkInfoCache.get(linkInfo.getPersonid());
                                if (infoC == null) {
                                    infoC = StudentLinkInfoResp.convertLinkInfo(linkInfo);
                                    linkInfoCache.put(linkInfo.getPersonid(), infoC);
                                    // A newly converted parent is locked and added to the search
                                    // pool; a cached one is only locked.
                                    infoC.unSelected = true;
                                    mContacts.add(infoC);
                                } else {
                                    infoC.unSelected = true;
                                }
                            }
                            subList.add(item);
                        }

                    }
                }
                // Every student is counted once more here, in addition to any per-link additions
                // above.
                subList.add(item);
                mContacts.add(item);
            }
        }
    }

    /**
     * Shows the bottom bar with the people chosen for this class, and hides it when none are
     * chosen. It also updates the confirm label and redraws the list's check marks.
     */
    public void setCountText() {
        ArrayList<Contact> alldata = manager.getChoosedClassPerson(classEntity.getClassId());
        if (alldata.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            // The bottom adapter is created once and later fed new data. Its remove callback
            // recomputes the checkbox of the removed person's group.
            if (cba == null) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tvCount.setLayoutManager(linearLayoutManager);
                cba = new ClassBottomAdapter((List) alldata);
                cba.setOnItemRemove(object -> {
                    Contact item = (Contact) object;
                    if (UserType.TEACHER.toString().equals(item.getUserType())) {
                        isTeaChecked = isAllChoose(teacher);
                        setItemChoose(isTeaChecked, tea_cb);
                    } else if (UserType.PARENT.toString().toString().equals(item.getUserType())) {
                        isParChecked = isAllChoose(parent);
                        setItemChoose(isParChecked, par_cb);
                    } else {
                        isStuChecked = isAllChoose(student);
                        setItemChoose(isStuChecked, stu_cb);
                    }
                });
                tvCount.setAdapter(cba);
            } else {
                cba.setNewData((List<Object>) (List) alldata);
            }
            // Scrolls to the end so the most recently chosen person is visible.
            tvCount.scrollToPosition(alldata.size() - 1);
            if (fromType == MEMBER_REMOVE) {
                tvOk.setText("移除(" + alldata.size() + ")");
            } else {
                tvOk.setText("确定(" + alldata.size() + ")");
            }
            // adapter can still be null if a choose-change event arrives before setupUI has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up each quick-choose row: it is hidden when its group is empty, and it gets no click
     * listener when every member is locked, which makes it inert. Otherwise the row gets
     * quickListener and shows the group's current state.
     */
    public void initChoose() {
        if (EmptyUtils.isEmpty(parent)) {
            ll_parent.setVisibility(View.GONE);
        } else {
            if (canNotChoose(parent)) {
                par_cb.setBackgroundResource(R.drawable.archives_range_select_class3);
                isParChecked = NOT_CHOOSE;
            } else {
                ll_parent.setOnClickListener(quickListener);
                isParChecked = isAllChoose(parent);
                setItemChoose(isParChecked, par_cb);
            }
        }
        if (EmptyUtils.isEmpty(teacher)) {
            ll_teacher.setVisibility(View.GONE);
        } else {
            if (canNotChoose(teacher)) {
                tea_cb.setBackgroundResource(R.drawable.archives_range_select_class3);
                isTeaChecked = NOT_CHOOSE;
            } else {
                ll_teacher.setOnClickListener(quickListener);
                isTeaChecked = isAllChoose(teacher);
                setItemChoose(isTeaChecked, tea_cb);
            }
        }
        if (EmptyUtils.isEmpty(student)) {
            ll_student.setVisibility(View.GONE);
        } else {
            if (canNotChoose(student)) {
                stu_cb.setBackgroundResource(R.drawable.archives_range_select_class3);
                isStuChecked = NOT_CHOOSE;
            } else {
                ll_student.setOnClickListener(quickListener);
                isStuChecked = isAllChoose(student);
                setItemChoose(isStuChecked, stu_cb);
            }
        }
    }

    /**
     * Tapping a group row selects the whole group only from ALL_UNCHOOSE; from ALL_CHOOSE or
     * HALF_CHOOSE it clears the group. The bottom bar is refreshed either way.
     */
    private final View.OnClickListener quickListener = v -> {
        switch (v.getId()) {
            case R.id.ll_teacher:
                if (isTeaChecked == ALL_UNCHOOSE) {
                    int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size();
                    hasNum += groupPersonIds.size();
                    // The check uses the full group size, locked members included: 450 chosen plus
                    // 60 teachers is 510, which exceeds 499 and is refused.
                    if ((hasNum + teacher.size()) > 499) {
                        ToastUtil.showToast(getActivity(), "班级讨论人数不能超过500人");
                        return;
                    }
                    isTeaChecked = ALL_CHOOSE;
                    setItemChoose(isTeaChecked, tea_cb);
                    setAllChoose(teacher, true);
                } else {
                    isTeaChecked = ALL_UNCHOOSE;
                    setItemChoose(isTeaChecked, tea_cb);
                    setAllChoose(teacher, false);
                }
                break;
            case R.id.ll_student:
                if (isStuChecked == ALL_UNCHOOSE) {
                    int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size();
                    hasNum += groupPersonIds.size();
                    if ((hasNum + student.size()) > 499) {
                        ToastUtil.showToast(getActivity(), "班级讨论人数不能超过500人");
                        return;
                    }
                    isStuChecked = ALL_CHOOSE;
                    setItemChoose(isStuChecked, stu_cb);
                    setAllChoose(student, true);
                } else {
                    isStuChecked = ALL_UNCHOOSE;
                    setItemChoose(isStuChecked, stu_cb);
                    setAllChoose(student, false);
                }
                break;
            case R.id.ll_parent:
                if (isParChecked == ALL_UNCHOOSE) {
                    int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size();
                    hasNum += groupPersonIds.size();
                    if ((hasNum + parent.size()) > 499) {
                        ToastUtil.showToast(getActivity(), "班级讨论人数不能超过500人");
                        return;
                    }
                    isParChecked = ALL_CHOOSE;
                    setItemChoose(isParChecked, par_cb);
                    setAllChoose(parent, true);
                } else {
                    isParChecked = ALL_UNCHOOSE;
                    setItemChoose(isParChecked, par_cb);
                    setAllChoose(parent, false);
                }
                break;
            default:
                break;
        }
        setCountText();
    };

    /**
     * Counts members who are locked or checked. Equal to the list size gives ALL_CHOOSE; some
     * checked but fewer gives HALF_CHOOSE; none checked gives ALL_UNCHOOSE. With three teachers,
     * one locked and one checked gives 2 of 3, which is HALF_CHOOSE. An empty or fully locked list
     * gives ALL_CHOOSE.
     */
    private int isAllChoose(List<Contact> datas) {
        int state = ALL_UNCHOOSE;
        int i = 0;
        for (Contact item : datas) {
            if (item.unSelected) {
                i += 1;
                continue;
            }
            if (item.isChecked) {
                i += 1;
                state = HALF_CHOOSE;
            }
        }
        if (i == datas.size()) {
            state = ALL_CHOOSE;
        }
        return state;
    }

    /**
     * Sets every unlocked member to the given state and mirrors it in the manager; locked members
     * are left as they are.
     */
    private void setAllChoose(List<Contact> datas, boolean isChoose) {
        for (Contact item : datas) {
            if (item.unSelected) {
                continue;
            }
            item.isChecked = isChoose;
            if (isChoose) {
                manager.add(item);
            } else {
                manager.remove(item);
            }
        }
    }

    /**
     * True when every member is locked, and also true for an empty list, although initChoose
     * checks for empty before calling it.
     */
    private boolean canNotChoose(List<Contact> datas) {
        boolean allLocked = true;
        for (Contact item : datas) {
            if (!item.unSelected) {
                allLocked = false;
                break;
            }
        }
        return allLocked;
    }

    /**
     * 参与人变更成功
     */
    private static final String ADD_MEMBER_CHANGE = "discuss_change_ok";

    /**
     * Set in onCreate from the user's config and used only to decide whether the add-student
     * action is offered.
     */
    boolean showAddStu;

    /**
     * Old-style greenrobot EventBus handler, delivered on the main thread for String events.
     * "share_success" is accepted but does nothing.
     */
    public void onEventMainThread(String o) {
        if ("classInfo_choose_change".equals(o)) {
            setCountText();
        } else if (ADD_MEMBER_CHANGE.equals(o)) {
            if (fromType == MEMBER_PREVIEW) {
                setPreviewList();
            }
        } else if ("share_success".equals(o)) {
        }
    }

    /**
     * Draws the checkbox background for a state; an unknown state leaves the background unchanged.
     */
    public void setItemChoose(int chooseState, CheckBox iv) {
        switch (chooseState) {
            case NOT_CHOOSE:
                //不能触碰
                iv.setBackgroundResource(R.drawable.archives_range_select_class3);
                break;
            case ALL_CHOOSE:
                //全选
                iv.setBackgroundResource(R.mipmap.notify_choose_on);
                break;
            case ALL_UNCHOOSE:
                //全不选
                iv.setBackgroundResource(R.mipmap.notify_choose_off);
                break;
            case HALF_CHOOSE:
                iv.setBackgroundResource(R.mipmap.half_choose);
                break;
        }
    }

    /**
     * Converts a checkbox state into ClassEntity.ChooseState, where locked and unselected both
     * become NO. It then stores the result in the field picked by userType: 0 is students, 1 is
     * teachers and 2 is parents, and any other value is ignored.
     */
    public void setChooseInfo(int chooseState, ChooseInfo info, int userType) {
        ClassEntity.ChooseState state = ClassEntity.ChooseState.NO;
        switch (chooseState) {
            case NOT_CHOOSE:
                //不能触碰
                state = ClassEntity.ChooseState.NO;
                break;
            case ALL_CHOOSE:
                //全选
                state = ClassEntity.ChooseState.ALL;
                break;
            case ALL_UNCHOOSE:
                //全不选
                state = ClassEntity.ChooseState.NO;
                break;
            case HALF_CHOOSE:
                state = ClassEntity.ChooseState.HALF;
        }
        switch (userType) {
            case 0:
                info.isStudentChoose = state;
                break;
            case 1:
                info.isTeacherChoose = state;
                break;
            case 2:
                info.isParentChoose = state;
                break;
        }
    }

    /**
     * Serializable so it can travel as an Intent extra; it carries the three group selection
     * states back to the screen that opened this one.
     */
    public static class ChooseInfo implements Serializable {
        /**
         * 是否选中全部学生
         */
        public ClassEntity.ChooseState isStudentChoose;
        /**
         * 是否选中全部老师
         */
        public ClassEntity.ChooseState isTeacherChoose;
        /**
         * 是否选中全部家长
         */
        public ClassEntity.ChooseState isParentChoose;
    }
}
