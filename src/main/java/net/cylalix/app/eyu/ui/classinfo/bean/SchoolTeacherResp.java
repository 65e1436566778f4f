/*
 * Reply to a school teacher query: a retCode string and the teacher list.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

/**
 * 查询本校教师的返回
 */
public class SchoolTeacherResp {
    public String retCode;
    public List<SchoolTeacher> userList;
}
