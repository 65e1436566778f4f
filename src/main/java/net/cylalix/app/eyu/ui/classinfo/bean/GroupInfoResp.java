package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 群组/班级读写接口的通用返回，查询时带回 groupInfo，失败时 desc 为原因
 */
public class GroupInfoResp {
    public String result;
    public String desc;
    public GroupInfo groupInfo;
}
