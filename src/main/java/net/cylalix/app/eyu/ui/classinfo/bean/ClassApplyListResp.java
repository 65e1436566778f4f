package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询退出班级申请列表的返回
 */
public class ClassApplyListResp {
    /**
     * The only field of the quit-application list reply is its result code.
     */
    public String result;
}
