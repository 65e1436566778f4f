/*
 * Three public fields filled by the constructor: a group id, a count and an int type.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 讨论已读人数变化：groupId 为讨论ID，count 为最新人数，type 区分统计项
 */
public class ReadNumEvent {
    public String groupId;
    public int count;
    public int type;

    public ReadNumEvent(String groupId, int count, int type) {
        this.groupId = groupId;
        this.count = count;
        this.type = type;
    }
}
