/*
 * A plain mutable pair of class id and class name, serializable with a fixed serialVersionUID.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 空间里的一个班级。
 */
public class ClassVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String classId;
    private String className;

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
}
