/*
 * Holds a class record: id, name, code, head teacher, flag picture and study phase, plus teacher
 * and member lists. The seven-argument constructor sets only the scalar fields and leaves both
 * lists null. convertTeacher turns a TeacherInfo into a Contact typed as a teacher.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.UserType;

/**
 * 班级信息：本地按 classId 缓存一行；teacherList / memberList 只随接口往返，不入库
 */
public class ClassInfo implements Serializable {
    public String classId;
    public String className;
    public String classCode;
    public String headTeacherId;
    public String headTeacherName;
    public String flagPic;
    /**
     * 学段，查询科目时作为 periodId
     */
    public String studyPhase;

    /**
     * Both constructors leave teacherList and memberList null.
     */
    public List<TeacherInfo> teacherList;
    public List<Person> memberList;

    public ClassInfo(String classId, String className, String classCode, String headTeacherId,
                     String headTeacherName, String flagPic, String studyPhase) {
        this.classId = classId;
        this.className = className;
        this.classCode = classCode;
        this.headTeacherId = headTeacherId;
        this.headTeacherName = headTeacherName;
        this.flagPic = flagPic;
        this.studyPhase = studyPhase;
    }

    /**
     * Leaves every field null.
     */
    public ClassInfo() {
    }

    /**
     * 任课教师及其任教科目
     */
    public class TeacherInfo implements Serializable {
        public String personId;
        public String userName;
        public List<ClassSubject> subjectList;
    }

    /**
     * 任课教师转为联系人
     */
    public static Contact convertTeacher(TeacherInfo info) {
        // Copies only personId and name and sets the type from UserType.TEACHER; subjectList is
        // not carried over.
        Contact contact = new Contact();
        contact.setPersonId(info.personId);
        contact.setName(info.userName);
        contact.setUserType(UserType.TEACHER.toString());
        return contact;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getHeadTeacherId() {
        return headTeacherId;
    }

    public void setHeadTeacherId(String headTeacherId) {
        this.headTeacherId = headTeacherId;
    }

    public String getHeadTeacherName() {
        return headTeacherName;
    }

    public void setHeadTeacherName(String headTeacherName) {
        this.headTeacherName = headTeacherName;
    }

    public String getFlagPic() {
        return flagPic;
    }

    public void setFlagPic(String flagPic) {
        this.flagPic = flagPic;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public void setStudyPhase(String studyPhase) {
        this.studyPhase = studyPhase;
    }
}
