/*
 * Reply to a subject query: the result plus a list of ClassSubject entries.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

/**
 * 查询学段科目的返回
 */
public class SubjectResp {
    public String result;
    public ArrayList<ClassSubject> data;
}
