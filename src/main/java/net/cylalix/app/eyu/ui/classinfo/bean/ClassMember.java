/*
 * Holds one group member and converts between it and Contact. convertToClassMember builds a member
 * and its _id from a Contact. convertToContact goes the other way: it maps userType to a contact
 * type, hashes personId plus groupId into the contact id, and fills pinyin and the index letter
 * through HanziConver with the application context. The other methods are plain accessors.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HanziConver;

/**
 * 群组成员。_id 为 groupId + "_" + personId，同一人在同一群组只存一行
 */
public class ClassMember implements Serializable {
    public String _id;
    public String groupId;
    public String personId;
    public String personName;
    /**
     * "1" 教师、"0" 学生、"2" 家长
     */
    public String userType;

    /**
     * Stores _id as passed and does not build it from groupId and personId, so the caller supplies
     * the key in its expected form.
     */
    public ClassMember(String _id, String groupId, String personId, String personName, String userType) {
        this._id = _id;
        this.groupId = groupId;
        this.personId = personId;
        this.personName = personName;
        this.userType = userType;
    }

    public ClassMember() {
    }

    /**
     * 联系人转为群组成员
     */
    public static ClassMember convertToClassMember(String groupId, Contact contact) {
        ClassMember member = new ClassMember();
        member.groupId = groupId;
        member.personId = contact.getPersonId();
        member.personName = contact.getName();
        member.userType = contact.getUserType();
        // For groupId "g1" and personId "p7" the _id is "g1_p7". A null personId is concatenated
        // as the text "null".
        member._id = groupId + "_" + member.personId;
        return member;
    }

    /**
     * 群组成员转为联系人：id 为 personId + groupId 的哈希，与班级成员一致
     */
    public static Contact convertToContact(ClassMember member) {
        Contact contact = new Contact();
        contact.setPersonId(member.personId);
        contact.setName(member.personName);
        contact.setUserType(member.userType);
        contact.setClassid(member.groupId);
        // Any userType other than the teacher or parent code, including null, falls through to
        // "student".
        if (UserType.TEACHER.toString().equals(member.userType)) {
            contact.setType("teacher");
        } else if (UserType.PARENT.toString().equals(member.userType)) {
            contact.setType("parent");
        } else {
            contact.setType("student");
        }
        // The int hash is widened to long, so the id stays within int range and can be negative.
        // For personId "a" and groupId "b", the hash of "ab" is 97*31+98 = 3105.
        contact.setId((member.personId + member.groupId).hashCode() + 0L);
        // 拼音与首字母同班级成员（ClassLoadHelper）：名字为空时按 "" 算
        String pinYinFromFile = HanziConver.getInst(EyuApplication.I).getPinYinFromFile(member.personName == null ? "" : member.personName.trim())[0].toUpperCase(java.util.Locale.getDefault());
        // zimu is the first letter of the uppercased pinyin, so "ZHANGSAN" gives "Z". An empty
        // pinyin leaves zimu empty instead of making substring throw.
        contact.setZimu(pinYinFromFile.length()>0?pinYinFromFile.substring(0, 1):pinYinFromFile);
        contact.setPinYin(pinYinFromFile);
        return contact;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
