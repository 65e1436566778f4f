/*
 * Carries the department-list reply: a return code and description, plus the departments as
 * DeptBean items.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询部门列表的返回
 */
public class DeptResp implements Serializable {
    public String retCode;
    public String retDesc;
    public ArrayList<DeptBean> deptList;
}
