/*
 * Keeps one shared selection of classes, contacts and departments for a picker, and writes it back
 * into list items and summaries. Choosing a class through add stores it in selectClass and
 * chooseData, then walks its sub-class tree to put every nested contact into orgPerson. As a
 * result, chooseData counts what the user picked directly, while orgPerson holds every person
 * those picks imply. Contacts are keyed by person id joined with class id, so one person in two
 * classes makes two entries. Screens call the set methods to paint checked states from these maps,
 * use saveEntityState and resumeEntityState to carry class check states across reloads, and call
 * clear to reset and announce the change on the EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.SelectClassBean;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;

public class ClassChooseManager {

    /**
     * Created eagerly when the class loads. Every caller of getInstance shares this one instance
     * and its maps, so the selection lasts until clear is called.
     */
    private static ClassChooseManager manager = new ClassChooseManager();
    /**
     * Chosen classes keyed by chooseId, in insertion order. Filled by add and addOnlyClassEntity,
     * and read by setClassSelected, getChooseEntity and getClassEntity.
     */
    private LinkedHashMap<String, ClassEntity> selectClass = new LinkedHashMap<>();
    /**
     * Every selected contact, whether picked directly or pulled in through a class, keyed by
     * personId followed by classid. For example, person "p1" in class "c1" is stored under "p1c1".
     */
    private LinkedHashMap<String, Contact> orgPerson = new LinkedHashMap<>();
    /**
     * Contacts of orgPerson grouped by class id. It is derived data, rebuilt only by
     * initChooseMap; add and remove do not maintain it.
     */
    private HashMap<String, ArrayList<Contact>> chooseMap = new HashMap<>();
    /**
     * Only the items picked directly, in selection order: contacts under their composite key and
     * classes under chooseId. Its size is what getSelectSize reports, so a class with 40 members
     * counts as 1.
     */
    private LinkedHashMap<String, Object> chooseData = new LinkedHashMap<>();
    /**
     * Contacts that must show as checked but locked, keyed by person id alone. The lock therefore
     * applies in every class the person appears in.
     */
    private HashMap<String, Contact> unSelectedPerson = new HashMap<>();
    private HashMap<String, DeptBean> deptBeanHashMap = new HashMap<>();
    /**
     * Class entities whose chooseState was not NO when saved. The objects themselves are stored,
     * so resumeEntityState reads their chooseState as it is at restore time.
     */
    private HashMap<String, ClassEntity> entityStateMap = new HashMap<>();
    private ClassEntity cls;


    public static ClassChooseManager getInstance() {
        return manager;
    }

    /**
     * Adding the same deptId twice keeps only the later bean.
     */
    public void addDept(DeptBean deptBean) {
        deptBeanHashMap.put(deptBean.deptId, deptBean);
    }

    public void removeDept(DeptBean deptBean) {
        deptBeanHashMap.remove(deptBean.deptId);
    }

    /**
     * Contacts with a null or empty person id are skipped; the rest replace any earlier entry with
     * the same id.
     */
    public void pushUnselectedPerson(ArrayList<Contact> contacts) {
        for (Contact item : contacts) {
            if (!TextUtils.isEmpty(item.getPersonId())) {
                unSelectedPerson.put(item.getPersonId(), item);
            }
        }
    }

    //设置禁选
    public void setPersonUnselected(List<Contact> data) {
        // Locked persons win over normal selection: they are marked unSelected and checked even
        // when absent from orgPerson. Other items get isChecked from the composite-key lookup, and
        // their unSelected flag is left as it was.
        for (Contact item : data) {
            if (unSelectedPerson.containsKey(item.getPersonId())) {
                item.unSelected = true;
                item.isChecked = true;
            } else if (orgPerson.containsKey(item.getPersonId() + item.getClassid())) {
                item.isChecked = true;
            } else {
                item.isChecked = false;
            }
        }
    }

    /**
     * Overwrites isChoose on every item from whether its chooseId is in selectClass.
     */
    public void setClassSelected(List<ClassEntity> contacts) {
        for (ClassEntity item : contacts) {
            if (selectClass.containsKey(item.chooseId)) {
                item.isChoose = true;
            } else {
                item.isChoose = false;
            }
        }
    }


    public void setContactSelected(List<Contact> contacts) {
        for (Contact item : contacts) {
            // A hit also swaps the stored contact for this incoming instance, so later reads of
            // orgPerson return objects from this list. chooseData keeps whatever instance was
            // added.
            if (orgPerson.get(item.getPersonId() + item.getClassid()) != null) {
                item.isChecked = true;
                orgPerson.put(item.getPersonId() + item.getClassid(), item);
            } else {
                item.isChecked = false;
            }
        }
    }


    /**
     * 获取已选择项（人员和班级）的数量
     */
    public int getSelectSize() {
        return chooseData.size();
    }

    /**
     * A contact picked directly goes into both maps, so it counts toward getSelectSize as well as
     * getCount.
     */
    public void add(Contact o) {
        orgPerson.put(o.getPersonId() + o.getClassid(), o);
        chooseData.put(o.getPersonId() + o.getClassid(), o);
    }

    /**
     * Used for contacts reached through a class. They enter orgPerson only, so the class stays the
     * single entry in chooseData.
     */
    private void addOnlyContact(Contact o) {
        orgPerson.put(o.getPersonId() + o.getClassid(), o);
    }

    private void removeOnlyContact(Contact o) {
        orgPerson.remove(o.getPersonId() + o.getClassid());
    }

    /**
     * Removal goes by composite key, so any Contact with the same personId and classid removes the
     * entry.
     */
    public void remove(Contact o) {
        orgPerson.remove(o.getPersonId() + o.getClassid());
        chooseData.remove(o.getPersonId() + o.getClassid());
    }

    /**
     * The class is stored once in selectClass and chooseData, and its whole subtree of contacts
     * goes into orgPerson. Nested sub-classes themselves are not put in selectClass.
     */
    public void add(ClassEntity classEntity) {
        selectClass.put(classEntity.chooseId, classEntity);
        chooseData.put(classEntity.chooseId, classEntity);
        addSubContact(classEntity);
    }

    /**
     * Selects the class's contacts without recording the class, so getSelectSize and
     * getChooseEntity stay unchanged.
     */
    public void addContactOnly(ClassEntity classEntity) {
        addSubContact(classEntity);
    }

    /**
     * Mirror of addContactOnly: drops the contacts under the class but leaves selectClass and
     * chooseData untouched.
     */
    public void removeContactOnyl(ClassEntity classEntity) {
        removeSub(classEntity);
    }

    private void addSub(ClassEntity classEntity) {
        addSubContact(classEntity);
    }

    private void removeSub(ClassEntity classEntity) {
        removeSubContact(classEntity);
    }


    /**
     * Removing a class also removes every contact in its subtree from orgPerson, including
     * contacts also picked one by one. Those stay in chooseData.
     */
    public void remove(ClassEntity classEntity) {
        selectClass.remove(classEntity.chooseId);
        chooseData.remove(classEntity.chooseId);
        removeSubContact(classEntity);
    }


    /**
     * Walks depth-first: sub-classes are visited first through addSub, which calls back into this
     * method, then the class's own contacts are added. Null or empty lists are skipped, so a leaf
     * class with no contacts adds nothing.
     */
    private void addSubContact(ClassEntity classEntity) {
        if (classEntity.subClass != null && classEntity.subClass.size() > 0) {
            for (ClassEntity c : classEntity.subClass) {
                addSub(c);
            }
        }

        if (classEntity.subContacts != null && classEntity.subContacts.size() > 0) {
            for (Contact c : classEntity.subContacts) {
                addOnlyContact(c);
            }
        }
    }

    /**
     * Same walk as addSubContact but removing by composite key. A contact not present in orgPerson
     * is simply not found.
     */
    private void removeSubContact(ClassEntity classEntity) {
        if (classEntity.subClass != null && classEntity.subClass.size() > 0) {
            for (ClassEntity c : classEntity.subClass) {
                removeSub(c);
            }
        }

        if (classEntity.subContacts != null && classEntity.subContacts.size() > 0) {
            for (Contact c : classEntity.subContacts) {
                removeOnlyContact(c);
            }
        }
    }


    /**
     * Resets every map except selectClassBeans, and leaves cls as set. It then posts the string
     * event "classInfo_choose_change" on the default EventBus; none of the other mutators post
     * anything.
     */
    public void clear() {
        selectClass.clear();
        chooseData.clear();
        chooseMap.clear();
        orgPerson.clear();
        unSelectedPerson.clear();
        deptBeanHashMap.clear();
        entityStateMap.clear();
        EventBus.getDefault().post("classInfo_choose_change");
    }

    public ArrayList<ClassEntity> getChooseEntity() {

        // The list is new, so callers can change it without touching selectClass, though the
        // entities inside are shared.
        return new ArrayList<ClassEntity>(selectClass.values());
    }

    /**
     * Rebuilds the grouping from scratch: each contact of orgPerson is appended to the list for
     * its class id, and the list is created the first time that id is seen. Example: keys p1c1,
     * p2c1 and p3c2 give {c1: [p1, p2], c2: [p3]}.
     */
    public void initChooseMap() {
        chooseMap.clear();
        ArrayList<Contact> lists;
        for (Contact item : orgPerson.values()) {
            if (chooseMap.get(item.getClassid()) == null) {
                lists = new ArrayList<>();
                chooseMap.put(item.getClassid(), lists);
            } else {
                lists = chooseMap.get(item.getClassid());
            }
            lists.add(item);
        }
    }

    /**
     * Regroups on every call and returns the internal map itself, so its contents change on the
     * next call or on clear.
     */
    public HashMap<String, ArrayList<Contact>> getChooseMap() {
        initChooseMap();
        return chooseMap;
    }


    /**
     * Counts every selected person, including those pulled in through classes, unlike
     * getSelectSize.
     */
    public int getCount() {
        return orgPerson.values().size();
    }

    public ArrayList<Contact> getChoosePerson() {
        ArrayList<Contact> lists = new ArrayList<>(orgPerson.values());
        return lists;
    }

    /**
     * Always returns a fresh list, empty when nothing is chosen. It mixes Contact and ClassEntity
     * items in selection order.
     */
    public ArrayList<Object> getChooseData() {
        ArrayList<Object> lists;
        if (chooseData.values() == null || chooseData.values().isEmpty()) {
            lists = new ArrayList<>();
        } else {
            lists = new ArrayList<>(chooseData.values());
        }
        return lists;
    }

    public ArrayList<DeptBean> getChooseDept() {
        ArrayList<DeptBean> lists;
        if (deptBeanHashMap.values() == null || deptBeanHashMap.values().isEmpty()) {
            lists = new ArrayList<>();
        } else {
            lists = new ArrayList<>(deptBeanHashMap.values());
        }

        return lists;
    }

    /**
     * 获取选择人员后,所显示的人员组成 例如 教师16人，学生47人,家长49人
     */
    public String getChooseText() {
        String chooseString = "";

        StringBuilder sb = new StringBuilder();
        // Only contacts from orgPerson are scanned. Each one is counted as a teacher or a student
        // by comparing its user type with the UserType names, and any other type counts as a
        // parent.
        ArrayList<Contact> chooseData = getChoosePerson();
        if (chooseData.isEmpty()) {
            return "";
        }

        int teacher = 0;
        int student = 0;
        int parent = 0;

        for (Object item : chooseData) {
            if (item instanceof ClassEntity) {
                if (((ClassEntity) item).selectedType != 0) {
                    sb.append(((ClassEntity) item).getClassName()
                            + ((ClassEntity) item).classSubName + "、");
                } else {
                    sb.append(((ClassEntity) item).classSubName + "、");
                }
            } else if (item instanceof Contact) {
                if (UserType.TEACHER.toString().equals(((Contact) item).getUserType())) {
                    teacher += 1;
                } else if (UserType.STUDENT.toString().equals(((Contact) item).getUserType())) {
                    student += 1;
                } else {
                    parent += 1;
                }
            }
        }


        // Each non-zero count adds a segment ending in a comma. Every scanned contact raises one
        // count, so with a non-empty selection the builder always ends in that comma.
        if (teacher > 0) {
            sb.append("教师" + teacher + "人,");
        }
        if (student > 0) {
            sb.append("学生" + student + "人,");
        }
        if (parent > 0) {
            sb.append("家长" + parent + "人,");
        }

        // Drops the trailing comma. Example: 2 teachers and 3 students give "教师2人,学生3人,", trimmed
        // to "教师2人,学生3人".
        chooseString = sb.substring(0, sb.length() - 1);
        return chooseString;
    }


    /**
     * Only ever sets isChecked to true, for departments found in deptBeanHashMap; the others keep
     * their current flag. A null list is ignored.
     */
    public void setAllDeptChoosed(List<DeptBean> datas) {
        if (datas != null) {
            for (DeptBean bean : datas) {
                if (deptBeanHashMap.containsKey(bean.deptId)) {
                    bean.isChecked = true;
                }
            }

        }
    }


    /**
     * Records one level of nesting: each top entity and its direct sub-classes whose chooseState
     * is not NO. Existing entries are never removed here.
     */
    public void saveEntityState(List<ClassEntity> classEntities) {
        for (ClassEntity parent : classEntities) {
            if (parent.chooseState != ClassEntity.ChooseState.NO) {
                entityStateMap.put(parent.chooseId, parent);
            }
            if (!EmptyUtils.isEmpty(parent.subClass)) {
                for (ClassEntity sub : parent.subClass) {
                    if (sub.chooseState != ClassEntity.ChooseState.NO) {
                        entityStateMap.put(sub.chooseId, sub);
                    }
                }
            }
        }
    }


    /**
     * Saves the parent of the given item and the parent's direct sub-classes, with the same NO
     * filter. An item without parentEntity saves nothing, not even itself.
     */
    public void saveEntityState(ClassEntity item) {
        if (item.parentEntity != null) {
            ClassEntity parent = item.parentEntity;
            if (parent.chooseState != ClassEntity.ChooseState.NO) {
                entityStateMap.put(parent.chooseId, parent);
            }
            if (!EmptyUtils.isEmpty(parent.subClass)) {
                for (ClassEntity sub : parent.subClass) {
                    if (sub.chooseState != ClassEntity.ChooseState.NO) {
                        entityStateMap.put(sub.chooseId, sub);
                    }
                }
            }

        }
    }

    /**
     * Top-level entities missing from the map are reset to NO, but sub-classes missing from it
     * keep their current chooseState.
     */
    public void resumeEntityState(List<ClassEntity> classEntities) {
        for (ClassEntity parent : classEntities) {
            if (entityStateMap.containsKey(parent.chooseId)) {
                parent.chooseState = entityStateMap.get(parent.chooseId).chooseState;
            } else {
                parent.chooseState = ClassEntity.ChooseState.NO;
            }

            if (!EmptyUtils.isEmpty(parent.subClass)) {
                for (ClassEntity sub : parent.subClass) {
                    if (entityStateMap.containsKey(sub.chooseId)) {
                        sub.chooseState = entityStateMap.get(sub.chooseId).chooseState;
                    }
                }
            }

        }
    }

    /**
     * Marks a class and its direct sub-classes as chosen in selectClass only. chooseData and
     * orgPerson are not touched, and deeper levels are not added.
     */
    public void addOnlyClassEntity(ClassEntity classEntity) {
        selectClass.put(classEntity.chooseId, classEntity);
        if (!EmptyUtils.isEmpty(classEntity.subClass)) {
            for (ClassEntity cls : classEntity.subClass) {
                selectClass.put(cls.chooseId, cls);
            }
        }
    }

    /**
     * Mirror of addOnlyClassEntity: removes the class and its direct sub-classes from selectClass
     * only.
     */
    public void removeOnlyClassEntity(ClassEntity classEntity) {
        selectClass.remove(classEntity.chooseId);
        if (!EmptyUtils.isEmpty(classEntity.subClass)) {
            for (ClassEntity cls : classEntity.subClass) {
                selectClass.remove(cls.chooseId);
            }
        }
    }

    /**
     * Collapses sub-classes into their parent when every sibling is chosen. Example: parent P with
     * subs A and B, both in selectClass and neither NO, gives [P]; if B is NO, the result is [A].
     * The LinkedHashMap merges the two puts of P, and each key keeps the position of its first
     * insertion.
     */
    public ArrayList<ClassEntity> getClassEntity() {
        LinkedHashMap<String, ClassEntity> classEntities = new LinkedHashMap<>();
        ArrayList<ClassEntity> all = new ArrayList<ClassEntity>(selectClass.values());
        for (ClassEntity item : all) {
            if (!item.isSubItem()) {
                classEntities.put(item.chooseId, item);
            } else {
                if (isAllChoosed(item)) {
                    classEntities.put(item.parentEntity.chooseId, item.parentEntity);
                } else {
                    classEntities.put(item.chooseId, item);
                }

            }
        }
        return new ArrayList<ClassEntity>(classEntities.values());
    }


    /**
     * True when no sub-class of the item's parent has chooseState NO, including when that list is
     * empty. parentEntity and its subClass must be non-null here.
     */
    private boolean isAllChoosed(ClassEntity classEntity) {
        boolean isChoosed = true;
        for (ClassEntity item : classEntity.parentEntity.subClass) {
            if (item.chooseState == ClassEntity.ChooseState.NO) {
                isChoosed = false;
                break;
            }
        }
        return isChoosed;
    }

    /**
     * Filters orgPerson by class id. classId must be non-null, because equals is called on it.
     */
    public ArrayList<Contact> getChoosedClassPerson(String classId) {
        ArrayList<Contact> datas = new ArrayList<>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid())) {
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * Like getChoosedClassPerson, but also requires the TEACHER type name.
     */
    public ArrayList<Contact> getChoosedClassTeacher(String classId) {
        ArrayList<Contact> datas = new ArrayList<>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid()) && UserType.TEACHER.toString().equals(item.getUserType())) {
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * Exact match on both class id and user type; both arguments must be non-null.
     */
    public ArrayList<Contact> getChoosedClassUserType(String classId, String userType) {
        ArrayList<Contact> datas = new ArrayList<>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid()) && userType.equals(item.getUserType())) {
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * userTypes is matched with String.contains, so a contact passes when its type name appears
     * anywhere in the string, for example among several names joined together. A contact with a
     * null user type makes contains throw.
     */
    public ArrayList<Contact> getChoosedClassUserTypes(String classId, String userTypes) {
        ArrayList<Contact> datas = new ArrayList<>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid()) && userTypes.contains(item.getUserType())) {
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * Same filter as getChoosedClassUserType, but equals is called on the contact's type. Every
     * contact in that class must therefore have a non-null user type, while a null userType simply
     * matches nothing.
     */
    public ArrayList<Contact> getChoosedClassPerson(String classId, String userType) {
        ArrayList<Contact> datas = new ArrayList<>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid()) && item.getUserType().equals(userType)) {
                datas.add(item);
            }
        }
        return datas;
    }

    public ClassEntity getCls() {
        return cls;
    }

    public void setCls(ClassEntity cls) {
        this.cls = cls;
    }


    /**
     * Result list shared by both builders below and handed to their callbacks; each build starts
     * by clearing it.
     */
    private ArrayList<SelectClassBean> selectClassBeans = new ArrayList<>();


    public void getSelectClassBean(final ChatUtils.CallBack<List<SelectClassBean>> callBack) {
        // Reads the selected persons and the known classes before the work is created, then
        // FlowableCreator runs doWork and onResult passes its list to callBack.doNext.
        selectClassBeans.clear();
        final List<Contact> contacts = getChoosePerson();
        final HashMap<String, SelectClassBean> classBeanHashMap = new HashMap<>();
        final HashMap<String, ClassEntity> allClassEntity = getAllClassEntity();
        FlowableCreator.create(new FlowableCreator.OnWork<List<SelectClassBean>>() {
            @Override
            public List<SelectClassBean> doWork() {
                for (Contact item : contacts) {
                    SelectClassBean classBean;
                    // The first contact of a class creates that class's bean, with empty lists and
                    // the class's member counts, and later contacts reuse it. Beans therefore
                    // appear in the order their classes first occur.
                    if (classBeanHashMap.get(item.getClassid()) == null) {
                        classBean = new SelectClassBean();
                        ClassEntity classEntity = allClassEntity.get(item.getClassid());
                        classBean.setClassEntity(classEntity);
                        classBean.setTeacherList(new ArrayList<Contact>());
                        classBean.setParentList(new ArrayList<Contact>());
                        classBean.setStudentList(new ArrayList<Contact>());
                        classBeanHashMap.put(item.getClassid(), classBean);

                        // The counts array is read as teachers at index 0, students at 1 and
                        // parents at 2. A class id missing from allClassEntity passes null here.
                        int[] counts = ContactLoadUtils.loadMemberCountRemoveMe(classEntity);
                        classBean.setTeacherCount(counts[0]);
                        classBean.setStudentCount(counts[1]);
                        classBean.setParentCount(counts[2]);

                        selectClassBeans.add(classBean);
                    } else {
                        classBean = classBeanHashMap.get(item.getClassid());
                    }

                    // Anything that is neither a student nor a parent lands in the teacher list.
                    if (UserType.STUDENT.toString().equals(item.getUserType())) {
                        classBean.getStudentList().add(item);
                    } else if (UserType.PARENT.toString().equals(item.getUserType())) {
                        classBean.getParentList().add(item);
                    } else {
                        classBean.getTeacherList().add(item);
                    }
                }

                return selectClassBeans;
            }

            @Override
            public void onResult(List<SelectClassBean> selectClassBeans) {
                callBack.doNext(selectClassBeans);
            }
        });
    }

    /**
     * 指定选择老师
     */
    public void getSelectClassBeanOnlyTeacher(final ChatUtils.CallBack<List<SelectClassBean>> callBack, final ArrayList<Contact> teacher) {
        // Same grouping as getSelectClassBean, but over the given list instead of the selection,
        // and every contact goes into the teacher list whatever its user type. Clearing the shared
        // list also empties any list an earlier callback received.
        selectClassBeans.clear();
        final HashMap<String, SelectClassBean> classBeanHashMap = new HashMap<>();
        final HashMap<String, ClassEntity> allClassEntity = getAllClassEntity();
        FlowableCreator.create(new FlowableCreator.OnWork<List<SelectClassBean>>() {
            @Override
            public List<SelectClassBean> doWork() {
                for (Contact item : teacher) {
                    if (classBeanHashMap.get(item.getClassid()) == null) {
                        SelectClassBean classBean = new SelectClassBean();
                        ClassEntity classEntity = allClassEntity.get(item.getClassid());
                        classBean.setClassEntity(classEntity);
                        classBean.setTeacherList(new ArrayList<Contact>());
                        classBean.setParentList(new ArrayList<Contact>());
                        classBean.setStudentList(new ArrayList<Contact>());
                        classBeanHashMap.put(item.getClassid(), classBean);

                        int[] counts = ContactLoadUtils.loadMemberCountRemoveMe(classEntity);
                        classBean.setTeacherCount(counts[0]);
                        classBean.setStudentCount(counts[1]);
                        classBean.setParentCount(counts[2]);

                        selectClassBeans.add(classBean);
                        classBean.getTeacherList().add(item);
                    } else {
                        SelectClassBean bean = classBeanHashMap.get(item.getClassid());
                        bean.getTeacherList().add(item);
                    }
                }

                return selectClassBeans;
            }

            @Override
            public void onResult(List<SelectClassBean> selectClassBeans) {
                callBack.doNext(selectClassBeans);
            }
        });
    }

    /**
     * Builds a lookup of the current user's classes. Group entries are converted and keyed by
     * group id first, then class entities are keyed by class id and replace any group under the
     * same key. getJyUser must return non-null here, and null lists are skipped.
     */
    public HashMap<String, ClassEntity> getAllClassEntity() {
        HashMap<String, ClassEntity> allClassEntity = new HashMap<>();
        JyUser jyUser = EyuApplication.I.getJyUser();
        List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
        List<ClassEntity> classEntis = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());

        if (newGroupsBeans != null) {
            for (NewGroupsBean item : newGroupsBeans) {
                allClassEntity.put(item.getGroupId(), NewGroupsBean.convertToClassEntity(item));
            }
        }
        if (classEntis != null) {
            for (ClassEntity item : classEntis) {
                allClassEntity.put(item.getClassId(), item);
            }
        }
        return allClassEntity;
    }

}
