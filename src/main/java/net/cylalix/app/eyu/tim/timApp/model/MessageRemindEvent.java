/*
 * Carries four unread totals as a plain serializable event: group and one-to-one counts, each
 * split into normal and do-not-disturb, all set once in the constructor.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

/**
 * 消息未读数变化：群聊未读、群聊免打扰未读、单聊未读、单聊免打扰未读。
 */
public class MessageRemindEvent implements Serializable {

    public long totalUnreadGroupNum;
    public long totalDisturbGroupNum;
    public long totalUnreadC2CNum;
    public long totalDisturbC2CNum;

    public MessageRemindEvent(long totalUnreadGroupNum, long totalDisturbGroupNum, long totalUnreadC2CNum, long totalDisturbC2CNum) {
        this.totalUnreadGroupNum = totalUnreadGroupNum;
        this.totalDisturbGroupNum = totalDisturbGroupNum;
        this.totalUnreadC2CNum = totalUnreadC2CNum;
        this.totalDisturbC2CNum = totalDisturbC2CNum;
    }
}
