/*
 * Serializable holder for one level of an organization path: department, grade and class ids, a
 * path length, a display name and, optionally, the parent department.
 */
package net.cylalix.app.eyu.ui.addressbook.adapter;

import java.io.Serializable;

import net.cylalix.app.eyu.entity.OrganizeBean;

public class TabBean implements Serializable {
    public String detpId;
    public String gradeId;
    public String classId;
    public int pathLehth;
    public String name;
    /**
     * Neither constructor sets this, so it stays null unless assigned directly.
     */
    public String type;

    //当前层级的上级部门
    public OrganizeBean.DeptBean supDeptBean;

    public TabBean() {
    }

    /**
     * Leaves supDeptBean null.
     */
    public TabBean(String detpId, String gradeId, String classId, int pathLehth, String name) {
        this.detpId = detpId;
        this.pathLehth = pathLehth;
        this.classId = classId;
        this.gradeId = gradeId;
        this.name = name;
    }

    public TabBean(String detpId, String gradeId, String classId, int pathLehth, String name, OrganizeBean.DeptBean supDeptBean) {
        this.detpId = detpId;
        this.pathLehth = pathLehth;
        this.classId = classId;
        this.gradeId = gradeId;
        this.name = name;
        this.supDeptBean = supDeptBean;
    }
}
