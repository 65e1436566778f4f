/*
 * Holds one school teacher with precomputed pinyin and index letter, and converts it to a Contact;
 * the other members are accessors.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

import net.cylalix.app.eyu.db.Contact;

/**
 * 本校教师（机构成员），本地按 personid 缓存
 */
public class SchoolTeacher implements Serializable {
    public String personid;
    public String name;
    public String usertype;
    public String zimu;
    public String pinyin;

    public SchoolTeacher(String personid, String name, String usertype, String zimu, String pinyin) {
        this.personid = personid;
        this.name = name;
        this.usertype = usertype;
        this.zimu = zimu;
        this.pinyin = pinyin;
    }

    public SchoolTeacher() {
    }

    /**
     * 转为联系人，id 为 personId + "teacher" 的哈希
     */
    public static Contact convertToContact(SchoolTeacher teacher) {
        Contact contact = new Contact();
        contact.setPersonId(teacher.personid);
        contact.setName(teacher.name);
        contact.setUserType(teacher.usertype);
        // Type is fixed to "teacher" whatever usertype holds, unlike ClassMember.convertToContact,
        // which maps the type from userType.
        contact.setType("teacher");
        // zimu and pinyin are copied as stored and not recomputed from name, so the contact shows
        // whatever the cached row held.
        contact.setZimu(teacher.zimu);
        contact.setPinYin(teacher.pinyin);
        // Hashes a different input than ClassMember's personId-plus-groupId id; for personid "a"
        // the input is "ateacher". Widened from int, so the id may be negative.
        contact.setId((teacher.personid + "teacher").hashCode() + 0L);
        return contact;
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

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
