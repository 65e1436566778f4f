/*
 * Reply to a join-request list query; only the result string is mapped.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询加入群组或班级的申请列表的返回
 */
public class GroupApplyListResp {
    public String result;
}
