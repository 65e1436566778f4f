/*
 * Loads the members of a class or group from two local greenDAO databases and hands them to a
 * listener, split into teacher, student and parent lists. Callers build an instance with
 * getInstance, which stores the context, class and listener. Each load method calls onLoadStart on
 * the calling thread, runs its queries in an AsyncTask, calls onLoadBackground from the worker
 * thread, then calls onLoadEnd on the main thread with the same lists. A selectedClassType of 0
 * reads the contact table by class id; any other value reads the class member table by group id
 * and converts each row to a Contact. The static methods count members per role synchronously,
 * taking parents from the student link table.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.os.AsyncTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.StudentLinkInfoDao;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;

public class ContactLoadUtils {

    Context mContext;
    LoadListener loadListener;
    /**
     * Null when built through the two-argument getInstance; loadData, loadDataRemoveMe,
     * loadClassTeacher() and loadClassMemberFormNet read classEntity.selectedClassType, so they
     * need an instance made with a class.
     */
    ClassEntity classEntity;

    private ContactLoadUtils(Context context, ClassEntity classEntity, LoadListener listener) {
        mContext = context;
        this.classEntity = classEntity;
        this.loadListener = listener;
    }

    private ContactLoadUtils(Context context, LoadListener listener) {
        mContext = context;
        this.loadListener = listener;
    }

    /**
     * Each call builds a new object, so no listener or class is shared between callers.
     */
    public static ContactLoadUtils getInstance(Context context, ClassEntity classEntity, LoadListener listener) {
        ContactLoadUtils utils = new ContactLoadUtils(context, classEntity, listener);
        return utils;
    }

    /**
     * The result has no class set, so only loadSchoolTeacher and the list overload of
     * loadClassTeacher can run on it.
     */
    public static ContactLoadUtils getInstance(Context context, LoadListener listener) {
        ContactLoadUtils utils = new ContactLoadUtils(context, listener);
        return utils;
    }

    /**
     * 开始加载数据
     */
    public void loadData() {
        // onLoadStart fires synchronously before the task is queued, so the listener sees it even
        // if the task starts later.
        if (loadListener != null)
            loadListener.onLoadStart();
        // Both DAOs are looked up before the task so the anonymous class can capture them as final
        // locals; contacts come from the application session, members from DbManager's session for
        // mContext.
        final ContactDao mContactsDao =
                EyuApplication.I.getDaoSession().getContactDao();
        final ClassMemberDao memberDao = DbManager
                .getDaoSession(mContext).getClassMemberDao();
        new AsyncTask<Void, Void, Void>() {
            // The lists are task fields so doInBackground and onPostExecute share the same
            // instances, and changes the listener makes in onLoadBackground are visible again in
            // onLoadEnd.
            ArrayList<Contact> allContact = new ArrayList<>();
            ArrayList<Contact> teaList = new ArrayList<Contact>();

            ArrayList<Contact> stuList = new ArrayList<Contact>();

            ArrayList<Contact> parList = new ArrayList<Contact>();

            @Override
            protected Void doInBackground(Void... params) {
                if (classEntity.selectedClassType == 0) {
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    qb.where(ContactDao.Properties.Classid.eq(classEntity.getClassId()));
                    // removeDup's result replaces the empty list, so allContact is a new list that
                    // the class query's rows were passed through.
                    allContact = Contact.removeDup(qb.list());
                    //此Jvm参数使排序与旧版本一致
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    // Sorting happens before the split, so each role list inherits the
                    // comparator's order without sorting again.
                    Collections.sort(allContact, ContactEducator.comparator);
                    for (Contact item : allContact) {
                        // The selection flag is cleared on every loaded contact, so contacts reach
                        // the listener unselected.
                        item.isChecked = false;
                        // Comparing with the literal first handles a null type, which falls
                        // through to the parent list like any type other than teacher or student.
                        if ("teacher".equals(item.getType())) {
                            teaList.add(item);
                        } else if ("student".equals(item.getType())) {
                            stuList.add(item);
                        } else {
                            parList.add(item);
                        }
                    }
                } else {
                    // The fully qualified name is needed because the imported QueryBuilder belongs
                    // to the de.greenrobot package used by the contact DAO.
                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    qb.where(ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId()));
                    List<ClassMember> members = qb.list();
                    if (members != null) {
                        for (ClassMember item : members) {
                            Contact contact = ClassMember.convertToContact(item);
                            allContact.add(contact);
                            // Member user types map as "0" to students, "2" to parents and
                            // anything else to teachers; for example a member with "1" lands in
                            // teaList.
                            if (contact.getUserType().equals("0")) {
                                stuList.add(contact);
                            } else if (contact.getUserType().equals("2")) {
                                parList.add(contact);
                            } else {
                                teaList.add(contact);
                            }
                        }
                        // In this branch the split happens first, so all four lists are sorted
                        // separately to give the same order as the class branch.
                        Collections.sort(allContact, ContactEducator.comparator);
                        Collections.sort(stuList, ContactEducator.comparator);
                        Collections.sort(teaList, ContactEducator.comparator);
                        Collections.sort(parList, ContactEducator.comparator);
                    }
                }

                // This runs on the worker thread, so the listener can do heavy work here but
                // should not touch views.
                if (loadListener != null) {
                    loadListener.onLoadBackground(allContact, teaList, stuList, parList);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadListener != null) {
                    loadListener.onLoadEnd(allContact, teaList, stuList, parList);
                }
            }
        }.execute();
    }


    /**
     * 开始加载数据(remove me)
     */
    public void loadDataRemoveMe() {
        if (loadListener != null)
            loadListener.onLoadStart();
        final ContactDao mContactsDao =
                EyuApplication.I.getDaoSession().getContactDao();
        final ClassMemberDao memberDao = DbManager
                .getDaoSession(mContext).getClassMemberDao();
        new AsyncTask<Void, Void, Void>() {
            ArrayList<Contact> allContact = new ArrayList<>();
            ArrayList<Contact> teaList = new ArrayList<Contact>();

            ArrayList<Contact> stuList = new ArrayList<Contact>();

            ArrayList<Contact> parList = new ArrayList<Contact>();

            @Override
            protected Void doInBackground(Void... params) {
                if (classEntity.selectedClassType == 0) {
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    // Same flow as loadData, but the query also drops every row whose person id
                    // equals the logged-in user's, so the user never appears in any list.
                    qb.where(ContactDao.Properties.Classid.eq(classEntity.getClassId()), ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    allContact = Contact.removeDup(qb.list());
                    // Unlike loadData, no system property is set before this sort.
                    Collections.sort(allContact, ContactEducator.comparator);
                    for (Contact item : allContact) {
                        item.isChecked = false;
                        if ("teacher".equals(item.getType())) {
                            teaList.add(item);
                        } else if ("student".equals(item.getType())) {
                            stuList.add(item);
                        } else {
                            parList.add(item);
                        }
                    }
                } else {
                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    // The member query applies the same exclusion of the current user's person id.
                    qb.where(ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId()), ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    List<ClassMember> members = qb.list();
                    if (members != null) {
                        for (ClassMember item : members) {
                            Contact contact = ClassMember.convertToContact(item);
                            allContact.add(contact);
                            if (contact.getUserType().equals("0")) {
                                stuList.add(contact);
                            } else if (contact.getUserType().equals("2")) {
                                parList.add(contact);
                            } else {
                                teaList.add(contact);
                            }
                        }

                        Collections.sort(allContact, ContactEducator.comparator);
                        Collections.sort(stuList, ContactEducator.comparator);
                        Collections.sort(teaList, ContactEducator.comparator);
                        Collections.sort(parList, ContactEducator.comparator);
                    }
                }

                if (loadListener != null) {
                    loadListener.onLoadBackground(allContact, teaList, stuList, parList);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadListener != null) {
                    loadListener.onLoadEnd(allContact, teaList, stuList, parList);
                }
            }
        }.execute();
    }

    /**
     * 获取班级成员数量
     *
     * @param classEntity
     * @return 0老师数量 1学生数量 2家长数量
     */
    public static int[] loadMemberCount(ClassEntity classEntity) {
        int[] result = new int[3];
        int teacherCount = 0;
        int studentCount = 0;
        // In the class branch only STUDENT and TEACHER types are counted; other types add nothing,
        // and duplicate rows are counted each time since removeDup is not applied.
        if (classEntity.selectedClassType == 0) {
            ContactDao mContactsDao = EyuApplication.I.getDaoSession().getContactDao();
            QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
            qb.where(ContactDao.Properties.Classid.eq(classEntity.getClassId()));
            List<Contact> contacts = qb.list();
            if (contacts != null) {
                for (Contact c : contacts) {
                    if (UserType.STUDENT.toString().equals(c.getUserType())) {
                        studentCount++;
                    } else if (UserType.TEACHER.toString().equals(c.getUserType())) {
                        teacherCount++;
                    }
                }
            }
        } else {
            ClassMemberDao memberDao = DbManager
                    .getDaoSession(EyuApplication.I).getClassMemberDao();
            org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
            qb.where(ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId()));
            // The group branch also counts only STUDENT and TEACHER members and leaves any other
            // type uncounted.
            for (ClassMember c : qb.list()) {
                if (UserType.STUDENT.toString().equals(c.getUserType())) {
                    studentCount++;
                } else if (UserType.TEACHER.toString().equals(c.getUserType())) {
                    teacherCount++;
                }
            }
        }

        StudentLinkInfoDao infoDao = DbManager
                .getDaoSession(EyuApplication.I).getStudentLinkInfoDao();
        org.greenrobot.greendao.query.QueryBuilder<StudentLinkInfo> parentQb = infoDao.queryBuilder();
        parentQb.where(StudentLinkInfoDao.Properties.ClassId.eq(classEntity.getClassId()));
        // Parents are counted from the student link table by class id whatever the class type;
        // count() returns a long that is narrowed to int.
        int parentCount = (int) parentQb.count();

        result[0] = teacherCount;
        result[1] = studentCount;
        result[2] = parentCount;
        return result;
    }

    /**
     * 获取班级成员数量(除去自己)
     *
     * @param classEntity
     * @return 0老师数量 1学生数量 2家长数量
     */
    public static int[] loadMemberCountRemoveMe(ClassEntity classEntity) {
        int[] result = new int[3];
        int teacherCount = 0;
        int studentCount = 0;
        // Unlike loadMemberCount, parents are first tallied from the member rows, and that tally
        // is kept only if the link table yields nothing.
        int parentCount = 0;
        if (classEntity.selectedClassType == 0) {
            ContactDao mContactsDao = EyuApplication.I.getDaoSession().getContactDao();
            QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
            qb.where(ContactDao.Properties.Classid.eq(classEntity.getClassId()), ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
            List<Contact> contacts = qb.list();
            if (contacts != null) {
                for (Contact c : contacts) {
                    if (UserType.STUDENT.toString().equals(c.getUserType())) {
                        studentCount++;
                    } else if (UserType.TEACHER.toString().equals(c.getUserType())) {
                        teacherCount++;
                    } else if (UserType.PARENT.toString().equals(c.getUserType())) {
                        parentCount++;
                    }
                }
            }
        } else {
            ClassMemberDao memberDao = DbManager
                    .getDaoSession(EyuApplication.I).getClassMemberDao();
            org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
            qb.where(ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId()), ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
            List<ClassMember> groups = qb.list();
            if (groups != null) {
                for (ClassMember c : groups) {
                    if (UserType.STUDENT.toString().equals(c.getUserType())) {
                        studentCount++;
                    } else if (UserType.PARENT.toString().equals(c.getUserType())) {
                        parentCount++;
                    } else {
                        teacherCount++;
                    }
                }
            }
        }

        StudentLinkInfoDao infoDao = DbManager
                .getDaoSession(EyuApplication.I).getStudentLinkInfoDao();
        org.greenrobot.greendao.query.QueryBuilder<StudentLinkInfo> parentQb = infoDao.queryBuilder();
        // The link query excludes rows whose person id is the current user's, in addition to
        // matching the class id.
        List<StudentLinkInfo> infos = parentQb.where(StudentLinkInfoDao.Properties.ClassId.eq(classEntity.getClassId()), StudentLinkInfoDao.Properties.Personid.notEq(EyuApplication.I.getJyUser().getPersonid())).list();
        // Keying by person id counts each person once even when several link rows exist; for rows
        // with person ids A, A and B the map holds two entries, and a later row replaces an
        // earlier one with the same id.
        HashMap<String, StudentLinkInfo> datas = new HashMap<>();
        if (infos != null) {
            for (StudentLinkInfo item : infos) {
                datas.put(item.getPersonid(), item);
            }
        }

        // A non-empty map replaces the tally from the member rows; with an empty map, for example
        // a group with no link rows but three parent members, parentCount stays 3.
        if (datas != null && datas.size() > 0)
            parentCount = datas.size();

        result[0] = teacherCount;
        result[1] = studentCount;
        result[2] = parentCount;
        return result;
    }

    /**
     * 获取教师
     */
    public void loadClassTeacher() {
        if (loadListener != null)
            loadListener.onLoadStart();
        final ContactDao mContactsDao =
                EyuApplication.I.getDaoSession().getContactDao();
        final ClassMemberDao memberDao = DbManager
                .getDaoSession(mContext).getClassMemberDao();
        new AsyncTask<Void, Void, Void>() {
            ArrayList<Contact> teaList = new ArrayList<Contact>();

            @Override
            protected Void doInBackground(Void... params) {
                if (classEntity.selectedClassType == 0) {
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    // The teacher filter is done in the query by the type column, so only teacher
                    // rows of this class are loaded and deduplicated.
                    qb.where(ContactDao.Properties.Classid.eq(classEntity.getClassId()), ContactDao.Properties.Type.eq("teacher"));
                    teaList = Contact.removeDup(qb.list());
                    Collections.sort(teaList, ContactEducator.comparator);
                } else {
                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    // Only user type "1" counts as a teacher here, whereas loadData treats every
                    // type other than "0" and "2" as a teacher; the group branch also skips
                    // removeDup.
                    qb.where(ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId()), ClassMemberDao.Properties.UserType.eq("1"));
                    List<ClassMember> members = qb.list();
                    if (members != null) {
                        for (ClassMember item : members) {
                            Contact contact = ClassMember.convertToContact(item);
                            teaList.add(contact);
                            // The list is re-sorted after every add, so it ends in comparator
                            // order once the loop finishes.
                            Collections.sort(teaList, ContactEducator.comparator);
                        }
                    }
                }
                if (loadListener != null) {
                    // teaList is passed as both the full list and the teacher list, and the
                    // student and parent slots are null, so listeners must handle null lists for
                    // this load.
                    loadListener.onLoadBackground(teaList, teaList, null, null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadListener != null) {
                    loadListener.onLoadEnd(teaList, teaList, null, null);
                }
            }
        }.execute();
    }

    /**
     * 获取学校教师
     */
    public void loadSchoolTeacher(final String orgId) {
        if (loadListener != null)
            loadListener.onLoadStart();
        final ContactDao mContactsDao =
                EyuApplication.I.getDaoSession().getContactDao();
        new AsyncTask<Void, Void, Void>() {
            ArrayList<Contact> teaList = new ArrayList<Contact>();

            @Override
            protected Void doInBackground(Void... params) {

                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                // orgId is matched against the contact class id column, so this returns the
                // teacher rows stored under that id.
                qb.where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Classid.eq(orgId));
                teaList = Contact.removeDup(qb.list());
                Collections.sort(teaList, ContactEducator.comparator);
                if (loadListener != null) {
                    // As with the class teacher load, students and parents are passed as null.
                    loadListener.onLoadBackground(teaList, teaList, null, null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadListener != null) {
                    loadListener.onLoadEnd(teaList, teaList, null, null);
                }
            }
        }.execute();
    }


    /**
     * 获取教师
     */
    public void loadClassTeacher(final List<ClassEntity> classEntities) {
        if (loadListener != null)
            loadListener.onLoadStart();
        final ContactDao mContactsDao =
                EyuApplication.I.getDaoSession().getContactDao();
        final ClassMemberDao memberDao = DbManager
                .getDaoSession(mContext).getClassMemberDao();
        new AsyncTask<Void, Void, Void>() {
            ArrayList<Contact> teaList = new ArrayList<Contact>();

            @Override
            protected Void doInBackground(Void... params) {

                // The classes are split by type so each id set goes to the table that stores it:
                // type 0 ids to the contact table, all others to the member table.
                ArrayList<String> classIds = new ArrayList<>();
                ArrayList<String> groupIds = new ArrayList<>();
                for (ClassEntity cl : classEntities) {
                    if (cl.selectedClassType == 0) {
                        classIds.add(cl.getClassId());
                    } else {
                        groupIds.add(cl.getClassId());
                    }
                }

                //班级
                if (classIds.size() > 0) {
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    qb.where(ContactDao.Properties.Classid.in(classIds), ContactDao.Properties.Type.eq("teacher"));
                    // Contacts are added without deduplication here; duplicates are removed once
                    // after both sources are merged.
                    if (qb.list() != null) {
                        teaList.addAll(qb.list());
                    }
                }
                //群组
                if (groupIds.size() > 0) {
                    org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    // Group members count as teachers only with user type "1".
                    qb.where(ClassMemberDao.Properties.GroupId.in(groupIds), ClassMemberDao.Properties.UserType.eq("1"));
                    List<ClassMember> members = qb.list();
                    if (members != null) {
                        for (ClassMember item : members) {
                            Contact contact = ClassMember.convertToContact(item);
                            teaList.add(contact);
                        }
                    }
                }
                // Deduplicating the merged list removes repeats within and across the class and
                // group sources, and sorting once afterwards orders both sources together.
                teaList = Contact.removeDup(teaList);
                Collections.sort(teaList, ContactEducator.comparator);
                if (loadListener != null) {
                    loadListener.onLoadBackground(teaList, teaList, null, null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadListener != null) {
                    loadListener.onLoadEnd(teaList, teaList, null, null);
                }
            }
        }.execute();
    }

    public interface LoadListener {
        void onLoadStart();

        /**
         * Called on the worker thread with the same list objects later given to onLoadEnd; the
         * teacher-only loads pass null for the student and parent lists.
         */
        void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teaList, ArrayList<Contact> stuList, ArrayList<Contact> parList);

        /**
         * Called on the main thread after onLoadBackground has returned.
         */
        void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teaList, ArrayList<Contact> stuList, ArrayList<Contact> parList);
    }

    /**
     * 重新从net加载班级成员
     */
    public void loadClassMemberFormNet() {
        // Only classes of type 0 are reloaded; for any other type the method does nothing.
        if (classEntity.selectedClassType == 0) {
            // A fresh helper is built with a null listener, so this method reports no result to
            // its caller.
            ClassLoadHelper.getInstance(EyuApplication.I, classEntity, null).loadClassInfo();
        }

    }
}
