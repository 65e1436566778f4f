/*
 * Carries the all-members reply for an organization: a return code and description, plus the
 * members as MemberBean items.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询机构全部成员的返回
 */
public class MemberAllResp implements Serializable {
    public String retCode;
    public String retDesc;
    public ArrayList<MemberBean> userList;
}
