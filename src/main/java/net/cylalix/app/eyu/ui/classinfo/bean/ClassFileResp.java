package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询课空间（班级）资源的返回
 */
public class ClassFileResp {
    public String result;
}
