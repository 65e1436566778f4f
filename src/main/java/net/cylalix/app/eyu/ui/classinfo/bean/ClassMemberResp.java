/*
 * Reply to a group member list query; only the result string is mapped.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询群组成员列表的返回
 */
public class ClassMemberResp {
    public String result;
}
