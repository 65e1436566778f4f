/*
 * Builds and shows the pickable list of the user's classes and groups. Each class or group is
 * split into teacher, student and parent sub-entries, and each sub-entry is filled with its
 * members. onCreateView calls loadFromCache, which builds the entries off the main thread.
 * batchQuery then, in multi-choose mode, drops classes the server says cannot receive messages.
 * loadContact fills every sub-entry, removeNoPerson prunes the empty ones, and setupUI binds the
 * result to the RecyclerView. Every contact loaded is also gathered into allContact for
 * getAllContact. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.ActivityEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.FragmentPosAdapter;
import net.cylalix.app.eyu.ui.classinfo.api.ContactCallBack;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthRequest;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ClassChoosePos0Fragment extends BaseChooseFragment {

    /**
     * Bound by ButterKnife in onCreateView; it is only given an adapter once loading has finished,
     * in setupUI or in the batchQuery failure paths.
     */
    @BindView(R.id.lv_group)
    RecyclerView recyclerView;
    /**
     * Kept across onCreateView calls so the view is inflated only once; later calls reuse it after
     * detaching it from any old parent.
     */
    private View rootView;
    /**
     * Top-level class and group entries, each holding three role sub-entries in subClass.
     * loadFromCache replaces this list and fills it, batchQuery may shrink it, and the adapter
     * renders it.
     */
    List<ClassEntity> classEntities = new ArrayList<>();
    Unbinder unbinder;
    ClassInfoChooseActivity activity;
    FragmentPosAdapter adapter;
    ClassChooseManager manager;
    private JyUser jyUser;
    /**
     * Flat pool of every contact put into any sub-entry. Duplicates are removed per sub-entry
     * only, so one person in two classes appears twice. It is null until loadFromCache's
     * background step starts.
     */
    ArrayList<Contact> allContact;
    /**
     * Pinyin converter used to derive the sort letter and pinyin of parent contacts built from
     * link info.
     */
    HanziConver inst;
    private ContactDao mContactsDao;
    private ClassMemberDao memberDao;

    public static ClassChoosePos0Fragment newInstance() {
        ClassChoosePos0Fragment fragment = new ClassChoosePos0Fragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate only on the first call; a second onCreateView (for example after the fragment is
        // re-attached) reuses the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_choose_pos, null);
        }
        // A reused rootView may still be attached to the container from the previous pass, and
        // returning a view that already has a parent would fail when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        activity = (ClassInfoChooseActivity) getActivity();

        jyUser = EyuApplication.I.getJyUser();


        DaoSession mDaoSession = EyuApplication.I.getDaoSession();
        mContactsDao = mDaoSession.getContactDao();


        // Class members for groups come from a separate DaoSession obtained through DbManager, not
        // from the application DaoSession used for contacts.
        memberDao = DbManager.getDaoSession(activity).getClassMemberDao();

        manager = ClassChooseManager.getInstance();
        inst = HanziConver.getInst(EyuApplication.I);

        // 数据初始化
        loadFromCache();

        // Records an analytics event only when the activity is picking a single target.
        if(activity.getChooseType() == ClassInfoChooseActivity.CHOOSE_SINGLE) {
            UmengEvent.addPrivateChatEvent(activity, "action_chat_private_class");
        }

        return rootView;
    }


    /**
     * Undoes the ButterKnife binding and the EventBus registration made in onCreateView and
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * Runs after all contacts are loaded and empty sub-entries are removed. It hands the final
     * list to ClassChooseManager as the selection source, then builds the adapter with a search
     * header and an empty-state view.
     */
    public void setupUI() {
        manager.setClassSelected(classEntities);
        adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, classEntities);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.addHeaderView(createHeader());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));

    }

    /**
     * greenrobot EventBus delivers posted String events to a method with this name on the main
     * thread. Only the selection-change event redraws the list, so checkbox state is refreshed
     * after selections change elsewhere.
     */
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the search bar shown as the list header; tapping it delegates to the activity's
     * search handling.
     */
    public View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchClick();
            }
        });
        return view;
    }

    /**
     * First stage of loading, run with a progress dialog that loadContact, or a batchQuery path,
     * dismisses. The background step only reads the user object and local databases. onPostExecute
     * then continues on the main thread with batchQuery.
     */
    private void loadFromCache() {
        activity.showDialog();
        // A fresh list is assigned before the task starts, so the background work never touches a
        // list already given to an adapter.
        classEntities = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();

                classEntities.clear();

                allContact = new ArrayList<>();

                // Real classes come first in the list, then groups, and the list keeps that order.
                List<ClassEntity> cns = jyUser.getClassEntities();
                if (cns != null) {
                    ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
                    for (ClassEntity item : cns) {
                        // For a class, the display name and selection id are simply its own name
                        // and id; role sub-entries override both.
                        item.classSubName = item.getClassName();
                        item.chooseId = item.getClassId();

                        generateSubClass(item);
                        classEntities.add(item);

                        // Head teacher details come from the locally cached class info. They are
                        // set on the entry after its sub-entries were cloned, and isMaster later
                        // compares against them.
                        ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(item.getClassId())).unique();

                        if (curClassInfo != null) {
                            item.headTeacherName = curClassInfo.headTeacherName;
                            item.headTeacherId = curClassInfo.headTeacherId;
                        }
                    }
                }

                // Groups are converted into the same ClassEntity shape so the adapter and
                // loadClassMember can treat them like classes.
                if (newGroupsBeans != null) {
                    GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                    for (NewGroupsBean item : newGroupsBeans) {
                        ClassEntity classEntity = NewGroupsBean.convertToClassEntity(item);
                        classEntity.classSubName = classEntity.getClassName();
                        generateSubClass(classEntity);
                        classEntity.chooseId = classEntity.getClassId();
                        classEntities.add(classEntity);

                        // A group's id is stored in classId, so it is used here to look up the
                        // cached group info.
                        GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();

                        if (curGroupInfo != null) {
                            // The group master is treated as the head teacher. When no master name
                            // is recorded, the group's creator is used instead.
                            if (TextUtils.isEmpty(curGroupInfo.groupMasterName)) {
                                classEntity.headTeacherName = curGroupInfo.createPersonName;
                                classEntity.headTeacherId = curGroupInfo.createPersonId;
                            } else {
                                classEntity.headTeacherName = curGroupInfo.groupMasterName;
                                classEntity.headTeacherId = curGroupInfo.groupMasterId;

                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Must run on the main thread after classEntities is complete, because batchQuery
                // both filters the list and builds the auth request from it.
                batchQuery();
            }
        }.execute();


    }


    /**
     * Second stage of loading: fills every role sub-entry's contacts on a background thread. On
     * the main thread it then closes the dialog, drops empty sub-entries and builds the UI, in
     * that order, so the adapter never sees empty roles.
     */
    private void loadContact() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Each entry's subClass was set by generateSubClass, so it holds exactly three
                // sub-entries here.
                for (ClassEntity cl : classEntities) {
                    List<ClassEntity> subClass = cl.subClass;
                    for (ClassEntity subItem : subClass) {
                        loadClassMember(subItem);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                activity.dismissdialog();
                removeNoPerson();
                setupUI();

            }
        }.execute();


    }


    /**
     * Removes role sub-entries whose contact list is null or empty. The class or group itself
     * stays even if all three roles are removed.
     */
    public void removeNoPerson() {
        for (ClassEntity cl : classEntities) {
            List<ClassEntity> subClass = cl.subClass;

            // Removing shifts later items down one index, so i is stepped back to re-check the
            // same position. For [teacher(empty), student, parent], teacher is removed, i goes
            // from 0 to -1 and then back to 0, so student is not skipped.
            for (int i = 0; i < subClass.size(); i++) {
                ClassEntity subItem = subClass.get(i);

                if (subItem.subContacts == null || subItem.subContacts.size() == 0) {
                    subClass.remove(subItem);
                    i--;
                }
            }

        }
    }


    /**
     * Gives each entry three clones that differ only in role. For classId "c1" the chooseIds are
     * "c1_teacher", "c1_student" and "c1_parent", with selectedType 1, 2 and 3 and display names
     * teacher, student and parent. selectedType later picks the member query in loadClassMember.
     */
    public void generateSubClass(ClassEntity item) {
        ArrayList<ClassEntity> subEntity = new ArrayList<>();

        // subClass is cleared on each clone, so role entries never nest further sub-entries.
        ClassEntity teacher = (ClassEntity) item.clone();
        teacher.chooseId = teacher.getClassId() + "_teacher";
        teacher.selectedType = 1;
        teacher.subClass = null;
        teacher.classSubName = "教师";

        ClassEntity student = (ClassEntity) item.clone();
        student.chooseId = student.getClassId() + "_student";
        student.selectedType = 2;
        student.subClass = null;
        student.classSubName = "学生";

        ClassEntity parent = (ClassEntity) item.clone();
        parent.chooseId = parent.getClassId() + "_parent";
        parent.selectedType = 3;
        parent.classSubName = "家长";
        parent.subClass = null;

        subEntity.add(teacher);
        subEntity.add(student);
        subEntity.add(parent);
        item.subClass = subEntity;

    }

    /**
     * Fills item.subContacts for one role sub-entry and appends them to allContact. For a class
     * (selectedClassType 0), parents come from the student link info call, and students and
     * teachers come from the local Contact table. For a group, all three roles come from
     * ClassMember rows filtered by user type. In each branch, when the activity asks for it, the
     * list is passed to removeMe before it is stored.
     */
    public void loadClassMember(ClassEntity item) {
        // selectedClassType 0: class contacts; otherwise group members
        if (item.selectedClassType == 0) {
            switch (item.selectedType) {
                // Parents are not in the local contact table for classes, so they are built from
                // student link info. subContacts and allContact for this role are only set inside
                // onEnd.
                case 3:
                    final ArrayList<Contact> tempContacts = new ArrayList<>();

                    StudentLinkInfoResp.getLinkInfo(getActivity(), item.getClassId(), new ContactCallBack<ArrayList<StudentLinkInfo>>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd(ArrayList<StudentLinkInfo> studentLinkInfos) {
                            if (studentLinkInfos != null) {
                                for (StudentLinkInfo item : studentLinkInfos) {
                                    Contact contact = new Contact();
                                    contact.setName(item.name);
                                    contact.setPersonId(item.getPersonid());
                                    contact.setUserType("2");
                                    contact.setType("parent");
                                    contact.setClassid(item.classId);
                                    // Parents built this way have no stored id, so one is derived
                                    // from the hash of personId followed by classId. For example
                                    // "p1" and "c1" hash the string "p1c1". The int hash is
                                    // widened to long and may be negative.
                                    long rId = (long) (contact.getPersonId() + item.classId).hashCode();
                                    contact.setId(0l + rId);
                                    String name = contact.getName();


                                    if (TextUtils.isEmpty(name)) {
                                        name = "";
                                    } else {
                                        name = name.trim();
                                    }

                                    // Uses the first pinyin result, upper-cased. Its first
                                    // character becomes the index letter, for example "ZHANG"
                                    // gives "Z". An empty result leaves the letter empty instead
                                    // of failing on substring.
                                    String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                    contact.setPinYin(pinyin);


                                    tempContacts.add(contact);

                                }
                            }

                            if (activity.isRemoveMe()) {
                                activity.removeMe(tempContacts);
                            }
                            // Duplicates are removed after the own-user removal, and allContact
                            // receives the same deduplicated list.
                            item.subContacts = Contact.removeDup(tempContacts);
                            allContact.addAll(item.subContacts);
                        }
                    });

                    break;
                // Students of a class are read from the local Contact table by type "student" and
                // class id, then deduplicated.
                case 2:
                    QueryBuilder<Contact> qb2 = mContactsDao.queryBuilder();
                    qb2.where(ContactDao.Properties.Type.eq("student"),
                            ContactDao.Properties.Classid.eq(item.getClassId()));

                    // Each stored contact is cloned before it is tagged with this class. The
                    // contact rows returned by the query are therefore not changed, and one person
                    // in several classes keeps separate class tags.
                    List<Contact> contacts2 = Contact.removeDup(qb2.list());
                    item.subContacts = new ArrayList<Contact>();

                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts2);
                    }

                    for (Contact contact : contacts2) {
                        Contact c = contact.clone();
                        setContactClass(c, item);
                        item.subContacts.add(c);

                    }

                    allContact.addAll(item.subContacts);
                    break;
                // Teachers follow the same path as students, with type "teacher".
                case 1:
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    qb.where(ContactDao.Properties.Type.eq("teacher"),
                            ContactDao.Properties.Classid.eq(item.getClassId()));

                    List<Contact> contacts = Contact.removeDup(qb.list());
                    item.subContacts = new ArrayList<Contact>();

                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts);
                    }

                    for (Contact contact : contacts) {
                        Contact c = contact.clone();
                        setContactClass(c, item);
                        item.subContacts.add(c);

                    }

                    allContact.addAll(item.subContacts);
                    break;
            }
        } else {
            // For groups, selectedType maps to ClassMember.userType as follows: 1 (teacher) is
            // "1", 2 (student) is "0" and 3 (parent) is "2".
            switch (item.selectedType) {
                case 1:
                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb3 = memberDao.queryBuilder();
                    qb3.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()), ClassMemberDao.Properties.UserType.eq("1"));
                    List<ClassMember> members3 = qb3.list();
                    ArrayList<Contact> subContact3 = new ArrayList<>();

                    if (members3 != null) {
                        for (ClassMember classMember : members3) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact, item);

                            subContact3.add(contact);
                        }
                    }

                    // Converted members are tagged as group contacts (classType 1) before
                    // deduplication. Unlike the class branch, the deduplicated list is stored
                    // first and only then passed to removeMe.
                    List<Contact> contacts3 = Contact.removeDup(subContact3);
                    item.subContacts = contacts3;
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts3);
                    }

                    allContact.addAll(contacts3);
                    break;

                // Student members of the group, stored with userType "0".
                case 2:

                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb2 = memberDao.queryBuilder();
                    qb2.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()), ClassMemberDao.Properties.UserType.eq("0"));
                    List<ClassMember> members2 = qb2.list();
                    ArrayList<Contact> subContact2 = new ArrayList<>();

                    if (members2 != null) {
                        for (ClassMember classMember : members2) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact, item);

                            subContact2.add(contact);
                        }
                    }

                    List<Contact> contacts2 = Contact.removeDup(subContact2);
                    item.subContacts = contacts2;
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts2);
                    }

                    allContact.addAll(contacts2);
                    break;

                // Parent members of the group, stored with userType "2".
                case 3:

                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    qb.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()), ClassMemberDao.Properties.UserType.eq("2"));
                    List<ClassMember> members = qb.list();
                    ArrayList<Contact> subContact = new ArrayList<>();

                    if (members != null) {
                        for (ClassMember classMember : members) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact, item);

                            subContact.add(contact);
                        }
                    }

                    List<Contact> contacts = Contact.removeDup(subContact);
                    item.subContacts = contacts;
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts);
                    }

                    allContact.addAll(contacts);
                    break;
            }
        }

    }


    /**
     * Tags a contact as belonging to a group: classType 1, plus the group's id and name. This lets
     * a selected contact be traced back to its source.
     */
    public void setContactGroup(Contact item, ClassEntity classEntity) {
        item.setClassid(classEntity.getClassId());
        item.classType = 1;
        item.className = classEntity.getClassName();
    }

    /**
     * Tags a contact as belonging to a class: classType 0, plus the class's id and name.
     */
    public void setContactClass(Contact item, ClassEntity classEntity) {
        item.setClassid(classEntity.getClassId());
        item.classType = 0;
        item.className = classEntity.getClassName();
    }


    /**
     * Returns the pool built during loading. It is only complete once loadContact's background
     * step (and, for parents, the link info callbacks) have run.
     */
    @Override
    public ArrayList<Contact> getAllContact() {
        return allContact;

    }


    /**
     * Only multi-choose mode checks send permission, and a response is cached on the activity
     * under "BatchClassAuthResp". Other fragments or later loads then reuse that response instead
     * of calling the server again. Single-choose mode goes straight to loadContact.
     */
    public void batchQuery() {

        if (activity.getChooseType() == ClassInfoChooseActivity.CHOOSE_MUTI) {
            //校验班级是否可用
            if (activity.getCacheData("BatchClassAuthResp")!= null) {
                BatchClassAuthResp result = (BatchClassAuthResp)activity.getCacheData("BatchClassAuthResp");

                // Maps each class id to whether messages may be sent to it.
                HashMap<String ,Boolean> maps = new HashMap<>();

                for (BatchClassAuthResp.ClassAuth item : result.batchAuthVOList) {
                    maps.put(item.classId , item.ableSendMessage);
                }

                // A class is dropped only when the response explicitly marks it false. Ids missing
                // from the response give null and are kept. For [c1, c2, c3] with {c1: true, c2:
                // false}, c2 is removed and i steps back, so c3 is still checked; the result is
                // [c1, c3].
                for (int i = 0 ; i < classEntities.size(); i++) {
                    String classId = classEntities.get(i).getClassId();
                    if(maps.get(classId)!=null && !maps.get(classId))  {
                        classEntities.remove(i);
                        i--;
                    }
                }

                loadContact();

            } else {
                // Sends one auth entry per class in the request. The subscription is bound to the
                // activity's DESTROY event, so results arriving after the activity is destroyed
                // are dropped. The network call runs on an IO thread and the result is handled on
                // the main thread.
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).batchQueryClassAuth(getRequest()).compose(((BaseActivity) getActivity()).<BatchClassAuthResp>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<BatchClassAuthResp>(activity, false) {
                            // On a network failure, the dialog is closed and an empty list with a
                            // network error message is shown. loadContact is not run, so setupUI
                            // and its header are skipped.
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                activity.dismissdialog();

                                ToastUtil.showToast("当前网络异常，请稍后再试");

                                adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, new ArrayList<ClassEntity>());
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                recyclerView.setAdapter(adapter);
                                adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "网络错误，请稍后再试"));

                            }

                            @Override
                            public void doOnNext(BatchClassAuthResp result) {
                                activity.dismissdialog();
                                // Only a result code of "000000" is treated as success. Only a
                                // successful response is cached, then it is filtered exactly as in
                                // the cached branch.
                                if (result != null && "000000".equals(result.result)) {
                                    activity.pushCache("BatchClassAuthResp",result);

                                    HashMap<String ,Boolean> maps = new HashMap<>();

                                    for (BatchClassAuthResp.ClassAuth item : result.batchAuthVOList) {
                                        maps.put(item.classId , item.ableSendMessage);
                                    }

                                    for (int i = 0 ; i < classEntities.size(); i++) {
                                        String classId = classEntities.get(i).getClassId();
                                        if(maps.get(classId)!=null && !maps.get(classId))  {
                                            classEntities.remove(i);
                                            i--;
                                        }
                                    }

                                    loadContact();
                                } else {
                                    // A response that arrives but is not a success shows the same
                                    // network error state as onError, with no toast.
                                    adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, new ArrayList<ClassEntity>());
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(adapter);
                                    adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "网络错误，请稍后再试"));
                                }
                            }
                        });

            }
        } else {
            loadContact();
        }

    }

    /**
     * Builds the body for the batch auth query: one entry per current class or group under
     * "authQueryROS". Each entry carries the operator's identity and school from the logged-in
     * user, the entry's selectedClassType as text, and whether the user heads it.
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<>();

        ArrayList<BatchClassAuthRequest> authRequests = new ArrayList<>();
        for (ClassEntity classEntity : classEntities) {
            BatchClassAuthRequest authRequest = new BatchClassAuthRequest();
            authRequest.classId = classEntity.getClassId();
            authRequest.classType = classEntity.selectedClassType+"";
            authRequest.loginPlatformCode = jyUser.getLoginPlatformCode();
            authRequest.operatePersonId = jyUser.getPersonid();
            authRequest.schoolId = jyUser.getOrgid();

            authRequest.userType = jyUser.getUsertype();
            // Sent as "1" when the user is the recorded head teacher or group master, and "0"
            // otherwise.
            authRequest.isMaster = isMaster(classEntity) ? "1" : "0";
            authRequests.add(authRequest);
        }
        request.put("authQueryROS", authRequests);
        return request;
    }

    /**
     * True only when the entry is not null and the logged-in user's person id matches the head
     * teacher id filled in by loadFromCache. Entries with no cached class or group info have no
     * head teacher id, so they yield false.
     */
    public boolean isMaster(ClassEntity classEntity) {
        if (classEntity != null && jyUser.getPersonid().equals(classEntity.headTeacherId)) {
            return true;
        }
        return false;
    }
}
