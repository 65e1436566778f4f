/*
 * Holds an app's id and display name, filled in by CustomServerBean.getAppList.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 服务号应用（客服留言的对象）
 */
public class ConsultBean {
    public String appId;
    public String appName;
}
