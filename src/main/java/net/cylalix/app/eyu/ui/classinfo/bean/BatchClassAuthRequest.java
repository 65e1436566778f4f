/*
 * One class's entry in a batch class permission request; every field, isMaster included, is a
 * string.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 批量查询班级权限时每个班级的请求项
 */
public class BatchClassAuthRequest {
    public String classId;
    /**
     * 班级类型（selectedClassType 的文本）
     */
    public String classType;
    public String loginPlatformCode;
    public String operatePersonId;
    public String schoolId;
    public String userType;
    /**
     * "1" 班主任，"0" 其他
     */
    public String isMaster;
}
