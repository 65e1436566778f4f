/*
 * Loads class and group rosters, teacher lists and subject lists from the HTTP API and mirrors
 * them into local greenDAO tables, then reports through listener callbacks or EventBus string
 * events. An instance is bound to one ClassEntity and one Listener: loadClassInfo picks the class
 * or the group request, a background task saves the answer, and the listener sees loadStart, then
 * loadEnd when the answer arrives, then saveEnd once rows are written or the request has failed.
 * The static methods need no instance: loadClassMemberAndSchoolTeacher fires three independent
 * batches of requests and gathers the class answers by counting completions, and the
 * clearServiceCache overloads ask the server to drop its cache for a class. Contact rows are keyed
 * by the hash of person id plus class id, and each gets its upper-case pinyin and that pinyin's
 * first letter.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacherResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;
import net.cylalix.app.eyu.utils.HanziConver;

import okhttp3.ResponseBody;

/**
 * 封装获取多个人和班级信息的异步任务
 */
public class ClassLoadHelper {
    /**
     * State shared by the instance methods and the inner tasks ClassDbTask and GroupDbTask; all of
     * it is set in the constructor and initDao and never reassigned afterwards.
     */
    Context mContext;
    JyUser jyUser;
    ClassInfoDao classInfoDao;
    ContactDao contactsDao;
    HanziConver inst;
    ClassEntity classEntity;
    Listener loadListener;
    ClassSubjectDao classSubjectDao;
    GroupInfoDao groupInfoDao;
    ClassMemberDao classMemberDao;

    /**
     * Private, so instances come only from getInstance; the logged-in user is read once here, so a
     * later user change is not seen by this object.
     */
    private ClassLoadHelper(Context mContext, ClassEntity classEntity, Listener loadListener) {
        this.mContext = mContext;
        this.classEntity = classEntity;
        this.loadListener = loadListener;
        this.jyUser = EyuApplication.I.getJyUser();
        initDao();
    }

    /**
     * Returns a fresh helper on every call, not a shared one, so each caller keeps its own entity
     * and listener.
     */
    public static ClassLoadHelper getInstance(Context mContext, ClassEntity classEntity, Listener loadListener) {
        return new ClassLoadHelper(mContext, classEntity, loadListener);
    }

    public void loadClassInfo() {
        // selectedClassType 0 means a class; any other value is treated as a group, including
        // values other than 1.
        if (classEntity.selectedClassType == 0)
            loadClassEntity(classEntity.getClassId());
        else
            loadGroupEntity(classEntity.getClassId());
    }

    /**
     * Refreshes the organisation's teacher contacts, the rosters of the given classes and the
     * school teacher table. The three request groups run concurrently and finish in any order,
     * each ending with its own event: loadTeacherSuccess, loadContactSuccess (posted by
     * ClassAllData) and loadDeptTeacherSuccess. The method itself returns at once without waiting
     * for any of them.
     */
    public static final void loadClassMemberAndSchoolTeacher(List<ClassEntity> entities, JyUser jyUser) {
        HanziConver inst = HanziConver.getInst(EyuApplication.I);
        // One-element arrays let the anonymous subscribers change these counters, since captured
        // locals must be effectively final.
        int size[] = new int[1];
        size[0] = 0;
        boolean isSuccess[] = new boolean[1];
        isSuccess[0] = true;
        ArrayList<ClassInfoResult> allData = new ArrayList<>();
        // Collects every org member page; the first page fills it before any follow-up request is
        // sent, so follow-up callbacks only append to it.
        final ArrayList<StudentLinkInfoResp.LinkMember> datas = new ArrayList<StudentLinkInfoResp.LinkMember>();
        int pageCount[] = new int[1];
        pageCount[0] = 1;
        int start = 0;
        int end = 50;
        // The first page covers entries 0 to 50; its answer decides whether more pages are
        // fetched.
        getSchoolTeacher(jyUser, start, end, new BaseSubscriber<StudentLinkInfoResp>() {
            int last;

            @Override
            public void doOnNext(StudentLinkInfoResp result) {
                // A failed or empty first page ends the teacher refresh here: nothing is deleted,
                // no event is posted and the flag is not set.
                if (result == null || !"000000".equals(result.result) || result.userinfolist == null) return;
                if (result.userinfolist != null)
                    datas.addAll(result.userinfolist);
                // result.count is the server's total; when the first page already holds it all,
                // the else branch writes at once.
                if (datas.size() < result.count) {
                    // Number of pages still needed after the first. Example: count 130 gives
                    // ceil(2.6) = 3 pages in all, so 2 more, requested as 50–100 and 100–150.
                    int pageCount = (int) Math.ceil(result.count / 50d) - 1;
                    int curPage[] = new int[1];
                    curPage[0] = 0;
                    for (int i = 0; i < pageCount; i++) {
                        HashMap<String, Object> request = new HashMap<>();
                        request.put("groupid", jyUser.getOrgid());
                        request.put("type", new String[]{"1"});
                        request.put("start", (1 + i) * 50);
                        request.put("end", (2 + i) * 50);
                        // The follow-up pages are fired together; observing on Schedulers.single()
                        // puts all their callbacks on one thread, so datas and curPage are changed
                        // one callback at a time.
                        HttpApi.Instanse().getChooseApi(jyUser).getOrgMember(request).subscribeOn(Schedulers.io()).observeOn(Schedulers.single()).subscribe(new BaseSubscriber<StudentLinkInfoResp>() {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A failed page is counted as finished; the total is compared with
                                // pageCount only in doOnNext.
                                curPage[0]++;
                            }

                            @Override
                            public void doOnNext(StudentLinkInfoResp result) {
                                // A page answered with another code returns before the counter is
                                // increased, so it is not counted at all.
                                if (result == null || !"000000".equals(result.result))
                                    return;
                                if (result.userinfolist != null)
                                    datas.addAll(result.userinfolist);
                                curPage[0]++;
                                // Runs once, when the last expected page has been counted.
                                if (curPage[0] == pageCount) {
                                    //插入到数据库
                                    ContactDao contactsDao = EyuApplication.I.getDaoSession().getContactDao();
                                    // Old teacher rows are selected by the user's org id, while
                                    // the new rows take classid from each member's orgaid.
                                    List<Contact> oldContact = contactsDao.queryBuilder().where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Classid.eq(jyUser.getOrgid())).list();
                                    if (oldContact != null) {
                                        contactsDao.deleteInTx(oldContact);
                                    }
                                    for (StudentLinkInfoResp.LinkMember info : datas) {
                                        Contact contact = new Contact();
                                        contact.setPersonId(info.personid);
                                        contact.setName(info.name);
                                        contact.setType("teacher");
                                        contact.setClassid(info.orgaid);
                                        // Row id is the String hash of person id and org id
                                        // joined, widened to long; e.g. person "p1" in org "o9"
                                        // hashes "p1o9", so the same pair always maps to the same
                                        // row and insertOrReplace overwrites it.
                                        contact.setId(0l + (contact.getPersonId() + info.orgaid).hashCode());
                                        contact.setUserType("1");
                                        String name = contact.getName();
                                        // Null or empty names become an empty string before the
                                        // pinyin lookup; other names are trimmed.
                                        if (TextUtils.isEmpty(name)) {
                                            name = "";
                                        } else {
                                            name = name.trim();
                                        }

                                        // Only the first element of the returned array is used,
                                        // upper-cased in the device's default locale.
                                        String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                                        // Keeps the first letter, e.g. "ZHANG" gives "Z"; an empty
                                        // pinyin stays empty instead of failing in substring.
                                        contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                                        contact.setPinYin(pinYinFromFile);
                                        contactsDao.insertOrReplace(contact);
                                    }
                                    // Here the event is posted before the flag is saved; in the
                                    // single-page branch below the order is reversed.
                                    EventBus.getDefault().post("loadTeacherSuccess");
                                    SPUtils.getInstance().put("load_all_teacher", true);
                                }
                            }
                        });
                    }
                } else {
                    //插入到数据库
                    ContactDao contactsDao = EyuApplication.I.getDaoSession().getContactDao();
                    List<Contact> oldContact = contactsDao.queryBuilder().where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Classid.eq(jyUser.getOrgid())).list();
                    if (oldContact != null) {
                        contactsDao.deleteInTx(oldContact);
                    }
                    for (StudentLinkInfoResp.LinkMember info : datas) {
                        Contact contact = new Contact();
                        contact.setPersonId(info.personid);
                        contact.setName(info.name);
                        contact.setType("teacher");
                        contact.setClassid(info.orgaid);
                        contact.setId(0l + (contact.getPersonId() + info.orgaid).hashCode());
                        contact.setUserType("1");
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }

                        String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                        contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                        contact.setPinYin(pinYinFromFile);
                        contactsDao.insertOrReplace(contact);
                    }
                    SPUtils.getInstance().put("load_all_teacher", true);
                    EventBus.getDefault().post("loadTeacherSuccess");
                }
            }
        });

        // One class info request per entity; an empty list fires none, so ClassAllData never runs
        // and loadContactSuccess is not posted.
        for (ClassEntity entity : entities) {
            HttpApi.Instanse().getChooseApi(jyUser).getClassInfo(getRequest(entity.getClassId())).
                    subscribeOn(Schedulers.io())
                    // the classes' answers come on different io threads; size and allData are counted on one
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ClassInfoResult>() {
                        @Override
                        public void doOnNext(ClassInfoResult result) {
                            // A bad code is routed to onError, which does the counting, so each
                            // class is counted once whichever way it ends.
                            if (result == null || !"000000".equals(result.result)) {
                                onError(new Throwable("网络异常，请稍后重试"));
                                return;
                            } else {
                                size[0]++;
                                allData.add(result);
                            }
                            // When every class has answered, only the successful results are
                            // saved; e.g. 3 classes with 1 failure save 2.
                            if (size[0] >= entities.size()) {
                                new ClassAllData(allData).execute();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            size[0]++;
                            if (size[0] >= entities.size()) {
                                new ClassAllData(allData).execute();
                            }
                        }
                    });
        }

        // The school teacher list is fetched as the single range 0–999 with no further paging.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orgaId", jyUser.getOrgid());
        map.put("start", "0");
        map.put("end", "999");
        // No observeOn here, so this subscriber and its database write are not moved to the main
        // thread.
        HttpApi.Instanse().getChooseApi(jyUser).getSchoolTeacher(map).subscribeOn(Schedulers.io()).
                subscribe(new BaseSubscriber<SchoolTeacherResp>() {
                    @Override
                    public void doOnNext(SchoolTeacherResp result) {
                        // This response carries its status in retCode, not in result as the other
                        // responses do.
                        if (result != null && "000000".equals(result.retCode) && result.userList != null) {
                            for (SchoolTeacher contact : result.userList) {
                                String name = contact.getName();
                                if (TextUtils.isEmpty(name)) {
                                    name = "";
                                } else {
                                    name = name.trim();
                                }

                                String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                                contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                                contact.setPinyin(pinYinFromFile);
                            }
                            // Bulk insertOrReplace; existing rows that are absent from this answer
                            // are not removed.
                            DbManager.getDaoSession(EyuApplication.I).getSchoolTeacherDao().insertOrReplaceInTx(result.userList);
                        }
                        // Posted after any answer, even one with a failing code; an error posts
                        // nothing.
                        EventBus.getDefault().post("loadDeptTeacherSuccess");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Requests one slice of org members of type "1" and hands the answer to the caller's
     * subscriber, with the request made on the io scheduler.
     */
    private static void getSchoolTeacher(JyUser jyUser, int start, int end, BaseSubscriber<StudentLinkInfoResp> subscriber) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupid", jyUser.getOrgid());
        request.put("type", new String[]{"1"});
        request.put("start", start);
        request.put("end", end);
        HttpApi.Instanse().getChooseApi(jyUser).getOrgMember(request).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * Class info, subject, group and member DAOs each come from a new session of the same
     * DaoMaster, while contacts use the application's shared session.
     */
    private void initDao() {
        DaoMaster daoMaster = DbManager.getDaoMaster(mContext);
        groupInfoDao = daoMaster.newSession().getGroupInfoDao();
        classMemberDao = daoMaster.newSession().getClassMemberDao();
        contactsDao = EyuApplication.I.getDaoSession().getContactDao();
        classSubjectDao = daoMaster.newSession().getClassSubjectDao();
        classInfoDao = daoMaster.newSession().getClassInfoDao();
        inst = HanziConver.getInst(EyuApplication.I);
    }

    /**
     * Callback order: loadStart, then loadEnd on an answer and saveEnd after GroupDbTask finishes;
     * on error only saveEnd. An answer with another code gives loadEnd but no saveEnd.
     */
    public void loadGroupEntity(String classId) {
        if (loadListener != null)
            loadListener.loadStart();
        // observeOn placed before subscribeOn still delivers callbacks on the main thread;
        // subscribeOn takes effect wherever it sits in the chain.
        HttpApi.Instanse().getChooseApi(jyUser).getGroupInfo(getGroupRequest(classId)).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (loadListener != null)
                            loadListener.saveEnd();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (loadListener != null)
                            loadListener.loadEnd();
                        if (result != null && "000000".equals(result.result)) {
                            // Only a success code is saved; the group row and its members are
                            // written in the background task.
                            new GroupDbTask().execute(result.groupInfo);
                        }
                    }
                });
    }

    /**
     * Group requests key on groupId, while class requests built by getRequest key on classId.
     */
    private HashMap<String, Object> getGroupRequest(String classId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", classId);
        return request;
    }

    /**
     * On an answer loadEnd fires first; a bad code then goes through onError so saveEnd still
     * follows, and a good one is saved by ClassDbTask, which ends with saveEnd.
     */
    public void loadClassEntity(String classId) {
        if (loadListener != null)
            loadListener.loadStart();
        HttpApi.Instanse().getChooseApi(jyUser).getClassInfo(getRequest(classId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ClassInfoResult>() {
                    @Override
                    public void doOnNext(ClassInfoResult result) {
                        if (loadListener != null)
                            loadListener.loadEnd();
                        if (result == null || !"000000".equals(result.result)) {
                            onError(new Throwable("网络异常，请稍后重试"));
                        } else {
                            new ClassDbTask().execute(result);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (loadListener != null)
                            loadListener.saveEnd();
                    }
                });
    }

    /**
     * Type 0 writes a contact with the same hashed id used elsewhere, so it replaces any earlier
     * row for that person in that class; other types store a ClassMember built from the contact.
     * The passed contact is changed in place (id, classid, pinyin, first letter).
     */
    public static void insertPersonToClass(String classId, int classType, Contact contact) {
        HanziConver inst = HanziConver.getInst(EyuApplication.I);
        if (classType == 0) {
            ContactDao contactsDao = EyuApplication.I.getDaoSession().getContactDao();
            String name = contact.getName();
            contact.setId(0l + (contact.getPersonId() + classId).hashCode());
            contact.setClassid(classId);
            if (TextUtils.isEmpty(name)) {
                name = "";
            } else {
                name = name.trim();
            }

            String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
            contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
            contact.setPinYin(pinYinFromFile);
            contactsDao.insertOrReplace(contact);
        } else {
            ClassMemberDao memberDao = DbManager.getDaoSession(EyuApplication.I).getClassMemberDao();
            ClassMember classMember = ClassMember.convertToClassMember(classId, contact);
            memberDao.insertOrReplace(classMember);
        }
    }


    /**
     * spaceType is always "0" for the class info requests built here.
     */
    private static HashMap<String, Object> getRequest(String classId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    /**
     * Subjects are requested by the class's study phase, so a stored ClassInfo row is needed
     * first; loadStart fires whether or not that row exists.
     */
    public void getAllSubjectList(SubjectLoadListener listener) {
        ClassInfo info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        listener.loadStart();
        if (info == null) {
            // No local class row yet: load it through a second helper and continue in its saveEnd,
            // which runs after the save or after a failed request.
            getInstance(mContext, classEntity, new Listener() {
                @Override
                public void loadStart() {
                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    // 班级信息刚保存完，重新查询
                    ClassInfo loaded = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
                    // Still missing, for example because the request failed, so the listener ends
                    // with a null list.
                    if (loaded == null) {
                        listener.loadEnd(null);
                    } else {
                        getSubjectFromNet(loaded, listener);
                    }
                }
            }).loadClassInfo();
        } else {
            getSubjectFromNet(info, listener);
        }
    }

    /**
     * loadEnd is called from inside doInBackground, on the background thread rather than the main
     * thread, so any UI work in the listener must be posted back.
     */
    public void getHasTeachSubject(SubjectLoadListener listener) {
        listener.loadStart();
        new android.os.AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                listener.loadEnd(classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list());
                return null;
            }
        }.execute();
    }

    /**
     * The class's studyPhase is sent as periodId to fetch its subject list.
     */
    private void getSubjectFromNet(ClassInfo info, SubjectLoadListener listener) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("periodId", info.studyPhase);
        HttpApi.Instanse().getChooseApi(jyUser).querySubjectsFromCms(request)
           .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
           .subscribe(new BaseSubscriber<SubjectResp>(mContext, false) {
                @Override
                public void doOnNext(SubjectResp result) {
                    // Any other code calls neither loadEnd nor onError, so the listener gets no
                    // end callback in that case.
                    if ("000000".equals(result.result)) {
                        listener.loadEnd(result.data);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    listener.loadEnd(null);
                }
            });
    }

    /**
     * Synchronous query on the caller's thread for one person's subjects in one class.
     */
    public List<ClassSubject> loadClassSubject(String personId, String classId) {
        return classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.PersonId.eq(personId),
                ClassSubjectDao.Properties.ClassId.eq(classId)).list();
    }

    /**
     * loadStart fires before the request, loadEnd when an answer arrives, saveEnd once rows are
     * written or the request has failed; getAllSubjectList waits on saveEnd.
     */
    public interface Listener {
        void loadStart();

        void loadEnd();

        void saveEnd();
    }

    /**
     * loadStart fires before any lookup; loadEnd receives the subjects, or null when they could
     * not be loaded.
     */
    public interface SubjectLoadListener {
        void loadStart();

        void loadEnd(List<ClassSubject> list);
    }

    /**
     * Writes one class answer: the class row, then replaces the class's contacts with head
     * teacher, teachers and students, and upserts teacher subjects. Contacts are deleted by the
     * helper's own classEntity id, so members who left disappear; subject rows are only replaced
     * by id, so old ones not in this answer stay.
     */
    private class ClassDbTask extends net.cylalix.app.eyu.http.async.AsyncTask<ClassInfoResult, Integer, Long> {

        @Override
        protected Long doInBackground(ClassInfoResult... items) {
            ClassInfoResult result = items[0];
            classInfoDao.insertOrReplace(result.classInfo);
            List<ClassInfo.TeacherInfo> infos = result.classInfo.teacherList;
            List<Person> personList = result.classInfo.memberList;
            List<Contact> datas = contactsDao.queryBuilder().where(ContactDao.Properties.Classid.eq(classEntity.getClassId())).list();
            if (null != datas) {
                contactsDao.deleteInTx(datas);
            }
            // The head teacher is written first; if the same person is also in teacherList, that
            // later row has the same id and replaces this one.
            if (result.classInfo.headTeacherId != null) {
                Contact contact = new Contact();
                contact.setPersonId(result.classInfo.headTeacherId);
                contact.setName(result.classInfo.headTeacherName);
                contact.setType("teacher");
                contact.setClassid(result.classInfo.classId);
                contact.setId(0l + (contact.getPersonId() + result.classInfo.classId).hashCode());
                contact.setUserType("1");
                String name = contact.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else {
                    name = name.trim();
                }

                String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                contact.setPinYin(pinYinFromFile);
                contact.className = result.classInfo.className;
                contactsDao.insertOrReplace(contact);
            }
            if (infos != null) {
                for (ClassInfo.TeacherInfo item : infos) {
                    Contact contact = ClassInfo.convertTeacher(item);
                    contact.setType("teacher");
                    contact.setClassid(result.classInfo.classId);
                    contact.setId(0l + (contact.getPersonId() + result.classInfo.classId).hashCode());
                    contact.setUserType("1");
                    String name = contact.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    } else {
                        name = name.trim();
                    }

                    String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                    contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                    contact.setPinYin(pinYinFromFile);
                    contactsDao.insertOrReplace(contact);
                    contact.className = result.classInfo.className;
                    if (item.subjectList != null) {
                        for (ClassSubject suject : item.subjectList) {
                            // Skips subjects whose name is empty or the literal text "null".
                            if (!TextUtils.isEmpty(suject.subjectName) && !"null".equals(suject.subjectName)) {
                                suject.personId = item.personId;
                                suject.classId = result.classInfo.classId;
                                suject.personName = contact.getName();
                                // Subject key is person id, class id and subject id joined, e.g.
                                // "p1" + "c2" + "s3" gives "p1c2s3", so one teacher's subject in
                                // one class has one row.
                                suject.set_id(item.personId + suject.classId + suject.getSubjectId());
                                classSubjectDao.insertOrReplace(suject);
                            }
                        }
                    }
                }
            }
            if (personList != null) {
                for (Person item : personList) {
                    Contact contact = new Contact();
                    contact.setType("student");
                    contact.setPersonId(item.personId);
                    contact.setName(item.userName);
                    contact.setClassid(result.classInfo.classId);
                    contact.setId(0l + (contact.getPersonId() + result.classInfo.classId).hashCode());
                    // In this file teachers get userType "1" and students "0".
                    contact.setUserType("0");
                    String name = contact.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    } else {
                        name = name.trim();
                    }

                    String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                    contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                    contact.setPinYin(pinYinFromFile);
                    contact.className = result.classInfo.className;
                    contactsDao.insertOrReplace(contact);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            if (loadListener != null)
                loadListener.saveEnd();
        }
    }

    /**
     * Saves all collected class answers in one background pass. Unlike ClassDbTask it first clears
     * the whole subject table, so subjects of classes missing from items are gone, and it deletes
     * old contacts by each answer's own class id. Being static, it reaches its DAOs through the
     * application rather than helper fields.
     */
    private static class ClassAllData extends net.cylalix.app.eyu.http.async.AsyncTask<Void, Integer, Long> {
        ArrayList<ClassInfoResult> items;

        ClassAllData(ArrayList<ClassInfoResult> items) {
            this.items = items;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            ClassInfoDao classInfoDao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            ContactDao contactsDao = EyuApplication.I.getDaoSession().getContactDao();
            ClassSubjectDao classSubjectDao = DbManager.getDaoSession(EyuApplication.I).getClassSubjectDao();
            // Every subject is removed before any class is written, so the table holds only
            // subjects from this batch afterwards.
            classSubjectDao.deleteAll();
            HanziConver inst = HanziConver.getInst(EyuApplication.I);
            for (ClassInfoResult result : items) {
                classInfoDao.insertOrReplace(result.classInfo);
                List<ClassInfo.TeacherInfo> infos = result.classInfo.teacherList;
                List<Person> personList = result.classInfo.memberList;
                List<Contact> oldContact = contactsDao.queryBuilder().where(ContactDao.Properties.Classid.eq(result.classInfo.classId)).list();
                if (oldContact != null) {
                    contactsDao.deleteInTx(oldContact);
                }
                if (result.classInfo.headTeacherId != null) {
                    Contact contact = new Contact();
                    contact.setPersonId(result.classInfo.headTeacherId);
                    contact.setName(result.classInfo.headTeacherName);
                    contact.setType("teacher");
                    contact.setClassid(result.classInfo.classId);
                    contact.setId(0l + (contact.getPersonId() + result.classInfo.classId).hashCode());
                    contact.setUserType("1");
                    String name = contact.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    } else {
                        name = name.trim();
                    }

                    String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                    contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                    contact.setPinYin(pinYinFromFile);
                    contactsDao.insertOrReplace(contact);
                }
                if (infos != null) {
                    for (ClassInfo.TeacherInfo item : infos) {
                        Contact contact = ClassInfo.convertTeacher(item);
                        contact.setType("teacher");
                        contact.setClassid(result.classInfo.classId);
                        contact.setId(0l + (contact.getPersonId() + result.classInfo.classId).hashCode());
                        contact.setUserType("1");
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }

                        String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                        contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                        contact.setPinYin(pinYinFromFile);
                        contactsDao.insertOrReplace(contact);
                        if (item.subjectList != null) {
                            for (ClassSubject suject : item.subjectList) {
                                if (!TextUtils.isEmpty(suject.subjectName) && !"null".equals(suject.subjectName)) {
                                    suject.personId = item.personId;
                                    suject.classId = result.classInfo.classId;
                                    suject.personName = contact.getName();
                                    suject.set_id(item.personId + suject.classId + suject.getSubjectId());
                                    classSubjectDao.insertOrReplace(suject);
                                }
                            }
                        }
                    }
                }
                if (personList != null) {
                    for (Person item : personList) {
                        Contact contact = new Contact();
                        contact.setType("student");
                        contact.setPersonId(item.personId);
                        contact.setName(item.userName);
                        contact.setClassid(result.classInfo.classId);
                        contact.setId(0l + (contact.getPersonId() + result.classInfo.classId).hashCode());
                        contact.setUserType("0");
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }

                        String pinYinFromFile = inst.getPinYinFromFile(name)[0].toUpperCase(java.util.Locale.getDefault());
                        contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
                        contact.setPinYin(pinYinFromFile);
                        contactsDao.insertOrReplace(contact);
                    }
                }
            }
            // Posted from the background thread once every class in the batch has been written.
            EventBus.getDefault().post("loadContactSuccess");
            return null;
        }
    }

    /**
     * Fills head teacher fields on each group entity and reports the collected GroupInfo once
     * every entity is counted. Example: [class, stored group, unstored group] counts 1 and 2 in
     * the loop and 3 when the network answer arrives, then calls loadEnd. An empty list never
     * calls loadEnd.
     */
    public void getGroupInfo(List<ClassEntity> classEntities, GroupInfoLoadListener listener) {
        ArrayList<GroupInfo> infos = new ArrayList<>();
        int size[] = new int[1];
        size[0] = 0;
        for (ClassEntity item : classEntities) {
            if (item.selectedClassType == 1) {
                // A stored row is used as is; the network is asked only for groups not stored yet,
                // and those answers are not saved here.
                GroupInfo info = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(item.getClassId())).unique();
                if (info != null) {
                    size[0]++;
                    infos.add(info);
                    // Without a group master, the group's creator is used as head teacher.
                    if (TextUtils.isEmpty(info.groupMasterId)) {
                        item.headTeacherName = info.createPersonName;
                        item.headTeacherId = info.createPersonId;
                    } else {
                        item.headTeacherName = info.groupMasterName;
                        item.headTeacherId = info.groupMasterId;
                    }
                    // Can fire inside the loop itself when the remaining entities are all stored
                    // groups or not groups.
                    if (size[0] >= classEntities.size())
                        listener.loadEnd(infos);
                    continue;
                }
                HttpApi.Instanse().getChooseApi(jyUser).getGroupInfo(getGroupRequest(item.getClassId())).
                        observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<GroupInfoResp>() {
                            // A failed request counts toward the total but adds nothing to infos.
                            @Override
                            public void onError(Throwable t) {
                                size[0]++;
                                if (size[0] >= classEntities.size())
                                    listener.loadEnd(infos);
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                size[0]++;
                                if (result != null && "000000".equals(result.result)) {
                                    if (TextUtils.isEmpty(result.groupInfo.groupMasterId)) {
                                        item.headTeacherName = result.groupInfo.createPersonName;
                                        item.headTeacherId = result.groupInfo.createPersonId;
                                    } else {
                                        item.headTeacherName = result.groupInfo.groupMasterName;
                                        item.headTeacherId = result.groupInfo.groupMasterId;
                                    }
                                    infos.add(result.groupInfo);
                                }
                                if (size[0] >= classEntities.size())
                                    listener.loadEnd(infos);
                            }
                        });
            } else {
                // Entities that are not groups count as done at once.
                size[0]++;
                if (size[0] >= classEntities.size())
                    listener.loadEnd(infos);
            }
        }
    }

    /**
     * Receives the GroupInfo rows gathered by getGroupInfo, which may be fewer than the entities
     * passed in.
     */
    public interface GroupInfoLoadListener {
        void loadEnd(ArrayList<GroupInfo> infos);
    }

    /**
     * Saves one group and its members, then reports saveEnd to the helper's listener.
     */
    private class GroupDbTask extends net.cylalix.app.eyu.http.async.AsyncTask<GroupInfo, Integer, Long> {

        @Override
        protected Long doInBackground(GroupInfo... items) {
            GroupInfo info = items[0];
            groupInfoDao.insertOrReplace(info);
            if (info.memberList != null)
                for (ClassMember item : info.memberList) {
                    // Member key is group id and person id joined by "_", e.g. "g1_p2", so saving
                    // a group again replaces its members' rows rather than adding new ones.
                    item._id = item.groupId + "_" + item.personId;
                    classMemberDao.insertOrReplace(item);
                }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            if (loadListener != null)
                loadListener.saveEnd();
        }
    }

    /**
     * Sends the user's session fields and the class id, and ignores both the answer and any error.
     */
    public static void clearServiceCache(ClassEntity classEntity) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", jyUser.getPlatformCode());
        jsonObject.put("usessionid", jyUser.getUsessionid());
        jsonObject.put("personid", jyUser.getPersonid());
        jsonObject.put("userType", jyUser.getUsertype());
        jsonObject.put("classid", classEntity.getClassId());
        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Same request, but passes the body text to the callback, or null when the body is null,
     * cannot be read, or the request fails; with no observeOn the callback is not moved to the
     * main thread.
     */
    public static void clearServiceCache(ClassEntity classEntity, ChatUtils.CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", jyUser.getPlatformCode());
        jsonObject.put("usessionid", jyUser.getUsessionid());
        jsonObject.put("personid", jyUser.getPersonid());
        jsonObject.put("userType", jyUser.getUsertype());
        jsonObject.put("classid", classEntity.getClassId());
        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                if (result != null) {
                    try {
                        callBack.doNext(result.string());
                    } catch (java.io.IOException e) {
                        callBack.doNext(null);
                    }
                } else {
                    callBack.doNext(null);
                }
            }

            @Override
            public void onError(Throwable t) {
                callBack.doNext(null);
            }
        });
    }
}
