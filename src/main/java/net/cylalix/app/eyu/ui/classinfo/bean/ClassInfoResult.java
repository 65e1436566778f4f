/*
 * Reply to a class info query, holding a result string and the class's ClassInfo.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询班级信息的返回
 */
public class ClassInfoResult {
    public String result;
    public ClassInfo classInfo;
}
