/*
 * Holds a student's personId and userName; the no-arg constructor leaves both null.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * 班级中的学生（班级信息 memberList 的一项）
 */
public class Person implements Serializable {
    public String personId;
    public String userName;

    public Person(String personId, String userName) {
        this.personId = personId;
        this.userName = userName;
    }

    public Person() {
    }
}
