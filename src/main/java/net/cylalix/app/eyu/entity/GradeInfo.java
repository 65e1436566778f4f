/*
 * Serializable value object for one class, with a mutable choose flag used as a selection mark.
 * Grade extends it to group classes under one grade.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 选择范围里的一个班级。
 */
public class GradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String grade;
    private String gradeName;
    private String classId;
    private String className;
    private String orgaId;
    /**
     * Selection state, false until setChoose(true) is called.
     */
    private boolean choose;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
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

    public String getOrgaId() {
        return orgaId;
    }

    public void setOrgaId(String orgaId) {
        this.orgaId = orgaId;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * 年级内排序用的班级名。
     */
    public String getGradeClass() {
        // Returns className unchanged, so sorting by this key equals sorting by getClassName. It
        // is null if the name was never set.
        return className;
    }
}
