/*
 * Reply to a school info query; only the result string is mapped.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询学校信息的返回
 */
public class SchoolResp {
    public String result;
}
