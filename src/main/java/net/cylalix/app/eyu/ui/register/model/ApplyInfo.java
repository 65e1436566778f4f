/*
 * Plain public-field holder for one parent–child link record, filled by name from JSON and
 * extended by callers with class and sorting fields.
 */
package net.cylalix.app.eyu.ui.register.model;

import java.io.Serializable;

/**
 * 一条家长/孩子关联（或关联申请）：对方的 personid、姓名和关系。
 * applytype "3" 为待处理的关联申请；classId/className 由用户信息批量查询后补上，
 * pinyin/zimu 用于通讯录排序。
 */
public class ApplyInfo implements Serializable {

    public String personid;
    public String name;
    public String applytype;
    public String relationType;
    public String classId;
    public String className;
    public String pinyin;
    public String zimu;
}
