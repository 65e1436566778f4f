/*
 * Carries one department of an organization, as decoded from the department-list reply, plus flags
 * that list screens set for display and checking.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;

/**
 * 机构下的部门。pathLength 为部门所在层级，memberCount 为部门人数
 */
public class DeptBean implements Serializable {
    public String deptId;
    public String name;
    public int pathLength;
    public int memberCount;
    /**
     * 名称拼音首字母
     */
    public String zimu;
    /**
     * 列表中是否隐藏该行下方的分隔线
     */
    public boolean noLine;
    public boolean isChecked;
}
