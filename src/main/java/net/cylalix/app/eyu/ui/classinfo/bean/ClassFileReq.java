package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询课空间（班级）资源的请求：classId 班级的一个文件夹 dirId（"0" 为根目录）
 */
public class ClassFileReq {
    public String classId;
    public String dirId;
}
