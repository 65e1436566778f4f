/*
 * Holds one link between a student and a related person in a class: the key, class id, student id,
 * the related person's id and name, and accessors.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * 学生的关联人（家长）。_id 为 classId + 学生 userId + 关联人 personid
 */
public class StudentLinkInfo implements Serializable {
    public String _id;
    public String classId;
    /**
     * 所关联学生的 personId
     */
    public String userId;
    /**
     * personid is the linked person, not the student; the student is userId.
     */
    public String personid;
    public String name;

    /**
     * Stores _id as passed and does not build it from classId, userId and personid, so the caller
     * supplies the key.
     */
    public StudentLinkInfo(String _id, String classId, String userId, String personid, String name) {
        this._id = _id;
        this.classId = classId;
        this.userId = userId;
        this.personid = personid;
        this.name = name;
    }

    public StudentLinkInfo() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
