package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询课空间（班级）资源的请求
 */
public class ClassFileReq {
    public String classId;
}
