/*
 * Fetches, caches and maps the links between class students and their related members, which are
 * turned into parent contacts for the class contact list. Responses come from one HTTP call, are
 * stored as StudentLinkInfo rows keyed by class, and a per-class preference flag records that rows
 * have been saved. The loaders read that flag to choose their path. When it is set, they answer
 * from the database first and then refresh the rows from the network without notifying again.
 * Otherwise they wait for the network, answer from the response, and then save it so that later
 * calls take the cached path.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.StudentLinkInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.api.ContactCallBack;
import net.cylalix.app.eyu.utils.HanziConver;

public class StudentLinkInfoResp {
    public int count;
    /**
     * Status code of the response; every method here treats only "000000" as success and ignores
     * the rest of the payload otherwise.
     */
    public String result;
    public ArrayList<LinkMember> userinfolist;

    /**
     * 保存关联成员
     *
     * @param result
     */
    public static final void saveLinkMember(Context mContext, StudentLinkInfoResp result) {
        String classid = "";
        // A failed or null response returns before the preference flag is written, so existing
        // rows and the cached path stay as they were.
        if (result == null || !"000000".equals(result.result)) return;
        if (result.userinfolist != null) {
            StudentLinkInfoDao studentLinkInfoDao = DbManager.getDaoSession(mContext).getStudentLinkInfoDao();
            // Rows of the returned classes are cleared first, so links no longer returned are dropped.
            for (LinkMember member : result.userinfolist) {
                studentLinkInfoDao.queryBuilder().where(StudentLinkInfoDao.Properties.ClassId.eq(member.groupid))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
            for (LinkMember member : result.userinfolist) {

                if (member.linkedinfo == null) continue;
                // The flag written at the end uses the group id of the last member that had linked
                // info, so one call marks one class.
                classid = member.groupid;
                for (StudentLinkInfo linkInfo : member.linkedinfo) {
                    linkInfo.classId = member.groupid; // 班级ID
                    // Key is plain concatenation, e.g. class "g1", student "s1", linked person
                    // "p1" gives "g1s1p1", so insertOrReplace overwrites the same link instead of
                    // duplicating it.
                    linkInfo._id = member.groupid + member.personid + linkInfo.personid; // 主键ID
                    linkInfo.userId = member.personid;
                    studentLinkInfoDao.insertOrReplace(linkInfo);
                }
            }
        }
        PreferencesUtil.setBooleanData(mContext, "linkInfo" + classid, true);
    }

    /**
     * 得到关系人
     *
     * @param mContext
     * @param classid
     * @param students
     * @param callBack
     */
    public static final void getLinkMember(Context mContext, final String classid,
                                           final ArrayList<Contact> students, final ContactLoadUtils.LoadListener callBack) {
        // With no students there is nothing to attach links to, so the listener ends at once
        // without onLoadStart and without any network request.
        if (EmptyUtils.isEmpty(students)) {
            callBack.onLoadEnd(null, null, students, null);
            return;
        }

        callBack.onLoadStart();
        // The copy is a new list holding the same Contact objects, so linkInfos set in the
        // background are visible through students when onLoadEnd runs.
        final ArrayList<Contact> contacts = new ArrayList<Contact>(students);
        final HanziConver inst = HanziConver.getInst(mContext);

        // Flag set means saveLinkMember has stored rows for this class, so the database is read
        // first and the network is used only to refresh it.
        if (PreferencesUtil.getBooleanData(mContext, "linkInfo" + classid, false)) {
            final ArrayList<Contact> parentList = new ArrayList<Contact>();
            final HashMap<String, Contact> mParentMemberMap = new HashMap<String, Contact>();

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    StudentLinkInfoDao linkInfoDao = DbManager.getDaoSession(mContext).getStudentLinkInfoDao();
                    List<StudentLinkInfo> list = linkInfoDao.queryBuilder().where(StudentLinkInfoDao.Properties.ClassId.eq(classid)).list();
                    // With no stored rows, the task ends early: parentList stays empty and the
                    // students keep whatever linkInfos they had.
                    if (EmptyUtils.isEmpty(list)) return null;

                    for (Contact c : contacts) {
                        ArrayList<StudentLinkInfo> linkedinfolIist = new ArrayList<>();
                        for (StudentLinkInfo member : list) {
                            // Stored rows are matched to a student by userId, which saveLinkMember
                            // filled from the member's personid.
                            if (c.getPersonId().equals(member.userId)) {
                                linkedinfolIist.add(member);

                                // 将班级 关联的家长 转变  联系人
                                Contact parentContact = StudentLinkInfoResp.convertLinkInfo(member);
                                // One parent can be linked to several students; the map keyed by
                                // personId keeps one contact per person, so parentList has no
                                // duplicates.
                                if (mParentMemberMap.get(parentContact.getPersonId()) == null) {
                                    // 保存到家长中
                                    mParentMemberMap.put(parentContact.getPersonId(), parentContact);
                                    parentList.add(parentContact);

                                    String pinyin = parentContact.getName();
                                    pinyin = TextUtils.isEmpty(pinyin) ? "" : pinyin.trim();
                                    // Only the first entry of the returned array is used. For
                                    // example, if it is "zhangsan", pinyinZ becomes "ZHANGSAN" and
                                    // the index letter "Z". An empty name leaves both empty.
                                    String pinyinZ = inst.getPinYinFromFile(pinyin)[0].toUpperCase(Locale.getDefault());
                                    pinyin = pinyinZ.length() > 0 ? pinyinZ.substring(0, 1) : pinyinZ;
                                    parentContact.setZimu(pinyin);
                                    parentContact.setPinYin(pinyinZ);
                                }
                            }
                        }

                        c.linkInfos = linkedinfolIist;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // students 原有班级学生 // map 原有家长
                    callBack.onLoadEnd(null, null, students, parentList);

                    /**
                     * 获取关联成员信息
                     */
                    getLinkInfoFromNet(classid, new BaseSubscriber<StudentLinkInfoResp>(mContext, false) {
                        @Override
                        public void doOnNext(final StudentLinkInfoResp result) {
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    saveLinkMember(mContext, result);
                                    return null;
                                }
                            }.execute();
                        }
                    });
                }
            }.execute();
        } else {
            // Without cached rows, the listener is called only from the network callbacks below.
            final HashMap<String, Contact> mParentMemberMap = new HashMap<String, Contact>();
            getLinkInfoFromNet(classid, new BaseSubscriber<StudentLinkInfoResp>(mContext, false) {
                @Override
                public void onError(Throwable throwable) {
                    // On a failed request, the load still ends, with the students unchanged and no
                    // parents, so the caller is not left waiting.
                    super.onError(throwable);
                    // students 原有班级学生 // map 原有家长
                    callBack.onLoadEnd(null, null, students, null);
                }

                @Override
                public void doOnNext(final StudentLinkInfoResp result) {
                    // 当结束,通知监听器
                    final ArrayList<Contact> parentList = new ArrayList<Contact>();
                    // When the response fails this check, the listener still ends below with an
                    // empty parent list.
                    if (result != null && "000000".equals(result.result) && result.userinfolist != null) {

                        for (Contact c : students) {
                            for (LinkMember member : result.userinfolist) {
                                // Network members are matched by their personid against the
                                // student's person id; a student with no matching member keeps its
                                // previous linkInfos.
                                if (c.getPersonId().equals(member.personid)) {
                                    ArrayList<StudentLinkInfo> linkedinfolIist = new ArrayList<>();

                                    if (member.linkedinfo != null) {
                                        for (StudentLinkInfo linkInfo : member.linkedinfo) {
                                            // These fields are filled the same way as in
                                            // saveLinkMember, so the objects shown now and the
                                            // rows saved later share the same keys.
                                            linkInfo.classId = member.groupid; // 班级ID
                                            linkInfo._id = member.groupid + member.personid + linkInfo.personid; // 主键ID
                                            linkInfo.userId = member.personid;
                                            linkedinfolIist.add(linkInfo);
                                            /**
                                             * 将班级 关联的家长 转变  联系人
                                             * 由于可能多个家长不同对象对应一个人的情况
                                             **/
                                            Contact parentContact = StudentLinkInfoResp.convertLinkInfo(linkInfo);
                                            if (mParentMemberMap.get(parentContact.getPersonId()) == null) {
                                                // 保存到家长中
                                                mParentMemberMap.put(parentContact.getPersonId(), parentContact);
                                                parentList.add(parentContact);

                                                String pinyin = parentContact.getName();
                                                pinyin = TextUtils.isEmpty(pinyin) ? "" : pinyin.trim();
                                                String pinyinZ = inst.getPinYinFromFile(pinyin)[0].toUpperCase(Locale.getDefault());
                                                pinyin = pinyinZ.length() > 0 ? pinyinZ.substring(0, 1) : pinyinZ;
                                                parentContact.setZimu(pinyin);
                                                parentContact.setPinYin(pinyinZ);
                                            }
                                        }
                                    }

                                    // The matched student gets a new list even when the member had
                                    // no linked info, which clears any earlier links.
                                    c.linkInfos = linkedinfolIist;
                                }
                            }
                        }

                    }
                    // students 原有班级学生 // map 原有家长
                    callBack.onLoadEnd(null, null, students, parentList);

                    /**
                     * 将关联人信息 更改至数据库
                     */
                    final StudentLinkInfoResp tmpResult = result;
                    new AsyncTask<Void, Void, Void>() {


                        @Override
                        protected Void doInBackground(Void... params) {
                            saveLinkMember(mContext, tmpResult);
                            return null;
                        }
                    }.execute();
                }
            });
        }
    }

    /**
     * 得到家长信息
     *
     * @param mContext
     * @param classId
     * @param callBack
     */
    public static void getLinkInfo(final Context mContext, final String classId, final ContactCallBack<ArrayList<StudentLinkInfo>> callBack) {
        // onStart is skipped for a null callback, but both paths below call onEnd without that
        // check.
        if (callBack != null) callBack.onStart();

        if (PreferencesUtil.getBooleanData(mContext, "linkInfo" + classId, false)) {
            // 1. 查数据库
            StudentLinkInfoDao studentLinkInfoDao = DbManager.getDaoSession(mContext).getStudentLinkInfoDao();
            // This query runs on the calling thread, unlike the background read in getLinkMember.
            List<StudentLinkInfo> list = studentLinkInfoDao.queryBuilder().where(StudentLinkInfoDao.Properties.ClassId.eq(classId)).list();
            if (list != null) {
                // The caller receives a new ArrayList, not the list returned by the query builder.
                callBack.onEnd(new ArrayList<StudentLinkInfo>(list));
            } else {
                callBack.onEnd(null);
            }
            // 在更新数据库
            getLinkInfoFromNet(classId, new BaseSubscriber<StudentLinkInfoResp>(mContext, false) {
                @Override
                public void doOnNext(final StudentLinkInfoResp result) {
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            saveLinkMember(mContext, result);
                            return null;
                        }
                    }.execute();
                }
            });
        } else {
            // 2.网络查询
            getLinkInfoOneThread(classId, new BaseSubscriber<StudentLinkInfoResp>(mContext, false) {
                @Override
                public void doOnNext(final StudentLinkInfoResp result) {
                    // A failed response never reaches onEnd, yet the save below still runs, and
                    // saveLinkMember returns early for it.
                    if (result != null && "000000".equals(result.result)) {
                        ArrayList<StudentLinkInfo> datas = new ArrayList<StudentLinkInfo>();
                        if (result.userinfolist != null) {
                            for (LinkMember member : result.userinfolist) {
                                if (member.linkedinfo != null) {
                                    for (StudentLinkInfo linkInfo : member.linkedinfo) {
                                        linkInfo.classId = member.groupid; // 班级ID
                                        linkInfo._id = member.groupid + member.personid + linkInfo.personid; // 主键ID
                                        linkInfo.userId = member.personid;
                                        // Links of all students in the response are flattened into
                                        // one list, with no merging of parents shared by several
                                        // students.
                                        datas.add(linkInfo);
                                    }
                                }
                            }
                        }
                        callBack.onEnd(datas);
                    }
                    // 在更新数据库
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            saveLinkMember(mContext, result);
                            return null;
                        }
                    }.execute();
                }
            });
        }
    }

    /**
     * 得到学生关联的家长信息
     *
     * @param subscriber
     */
    private static void getLinkInfoFromNet(String classid, BaseSubscriber subscriber) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", classid); // 班级ID
        // The request is the same as in getLinkInfoOneThread; only the thread handling differs.
        params.put("type", "0");
        params.put("start", 0);
        // Start and end values ask for one fixed range rather than paging through results.
        params.put("end", 999);
        HttpApi.Instanse().getChooseApi(EyuApplication.I.getJyUser())
                .getStudentLinkInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 直接在当前线程中获取网络数据
     *
     * @param classid
     * @param subscriber
     */
    private static void getLinkInfoOneThread(String classid, BaseSubscriber subscriber) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", classid); // 班级ID
        params.put("type", "0");
        params.put("start", 0);
        params.put("end", 999);
        HttpApi.Instanse().getChooseApi(EyuApplication.I.getJyUser())
                .getStudentLinkInfo(params).subscribe(subscriber);
    }

    /**
     * 将关联的家长信息 转换 为 联系人
     *
     * @param linkInfo
     * @return
     */
    public static final Contact convertLinkInfo(StudentLinkInfo linkInfo) {
        // Builds a fresh Contact on each call, so the dedup maps in getLinkMember compare by
        // personId, not by identity.
        Contact contact = new Contact();
        contact.setPersonId(linkInfo.personid);
        contact.setName(linkInfo.getName());
        contact.setUserType(UserType.PARENT.toString());
        contact.isLinkMember = true; // 是否关联人
        // Only the value from the second setType call ("parent") remains on the contact.
        contact.setType("2");
        contact.setClassid(linkInfo.classId);
        contact.setType("parent");
        // The id is the String hash of person id plus class id, widened to long, e.g. "p1" and
        // "g1" hash "p1g1". The same parent therefore gets a different id in each class, and the
        // id may be negative.
        contact.setId((contact.getPersonId() + linkInfo.classId).hashCode() + 0L);
        return contact;
    }

    /**
     * One student entry in the response: personid is matched to the student contact, groupid is
     * the class, and linkedinfo holds the related members that become parent contacts.
     */
    public static class LinkMember {
        public String groupid;
        public String name;
        public String gender;
        public String orgaid;
        public String mobnum;
        public ArrayList<StudentLinkInfo> linkedinfo;
        public String personid;
    }
}
