/*
 * Serializable, read-only record of one class a teacher is assigned to: class id, class name and
 * identity text.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 教师的任教班级（用户信息 teachesubjectlist 数组中的一项，字段与 JSON 键同名）。
 * classidentity 含 "1" 表示在该班任班主任。
 */
public class TeacheSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String classid;
    private String classname;
    /**
     * Kept as raw text; no parsing happens in this class.
     */
    private String classidentity;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassidentity() {
        return classidentity;
    }
}
