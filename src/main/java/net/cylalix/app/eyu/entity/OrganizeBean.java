/*
 * Pairs one organization's id and name with its department list. DeptBean exposes public fields,
 * including an isChecked selection mark.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 机构及其部门列表。
 */
public class OrganizeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orgaId;
    /**
     * Has a getter but no setter, so only mapping fills it.
     */
    private String orgaName;
    private List<DeptBean> deptList;

    public String getOrgaId() {
        return orgaId;
    }

    public void setOrgaId(String orgaId) {
        this.orgaId = orgaId;
    }

    public String getOrgaName() {
        return orgaName;
    }

    public List<DeptBean> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<DeptBean> deptList) {
        this.deptList = deptList;
    }

    /**
     * 一个机构下的一个部门或班级（deptType "2" 为班级）。
     */
    public static class DeptBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String deptId;
        public String name;
        public String deptType;
        /**
         * Defaults to false until assigned.
         */
        public boolean isChecked;
    }
}
