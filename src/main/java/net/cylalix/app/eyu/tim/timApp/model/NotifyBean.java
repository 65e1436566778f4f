/*
 * A two-field notice whose fields are set by the constructor but stay public and non-final.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 讨论/群组数据变化的通知：type 为变化类型（如 "data_update_finish"），groupId 为对应的讨论或群组
 */
public class NotifyBean {
    public String type;
    public String groupId;

    public NotifyBean(String type, String groupId) {
        this.type = type;
        this.groupId = groupId;
    }
}
