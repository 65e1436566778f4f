/*
 * Serializable member record with an id, name, initial letter and user type, all plain strings
 * read and written through getters and setters.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 机构下的一个成员（选择教师界面的列表项）。
 */
public class OrganizeMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private String personid;
    private String name;
    /**
     * Stored as given. Nothing in this class derives it from name.
     */
    private String zimu;
    private String usertype;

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

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
