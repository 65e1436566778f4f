/*
 * As a primitive boolean, ableSendMessage is false unless set.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 查询班级权限的返回：当前用户能否在该班级发消息
 */
public class QueryAuthResp {
    public String result;
    public boolean ableSendMessage;
}
