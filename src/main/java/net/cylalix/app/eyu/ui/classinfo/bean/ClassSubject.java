/*
 * Holds one subject that a teacher teaches in a class, with the teacher's and class's ids and
 * names plus a selection flag. Apart from the constructors it only has accessors.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * 班级中教师任教的科目。_id 为 personId + classId + subjectId，同一教师同一班级同一科目只存一行
 */
public class ClassSubject implements Serializable {
    public String _id;
    public String subjectId;
    public String subjectName;
    public String personId;
    public String personName;
    public String classId;
    /**
     * Neither constructor sets this flag and it has no getter or setter, so it starts false and is
     * read and written directly.
     */
    public boolean isCheck;

    /**
     * Takes _id as given and does not build it from personId, classId and subjectId, so the caller
     * keeps the one-row-per-combination key.
     */
    public ClassSubject(String _id, String subjectId, String subjectName, String personId,
                        String personName, String classId) {
        this._id = _id;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.personId = personId;
        this.personName = personName;
        this.classId = classId;
    }

    public ClassSubject() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
