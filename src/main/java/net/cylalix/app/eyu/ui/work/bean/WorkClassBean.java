package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 布置作业、考试、导学时选中的班级。
 */
public class WorkClassBean implements Serializable {

    private String classId;
    private String className;
    private String classType;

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

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }
}
