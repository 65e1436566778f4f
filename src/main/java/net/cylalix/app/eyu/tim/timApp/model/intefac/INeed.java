/*
 * One conversation-list entry: its source type and its unique key.
 */
package net.cylalix.app.eyu.tim.timApp.model.intefac;

/**
 * 会话列表中的一项：dataType 区分数据来源，getMsgIdentifier 为会话的唯一标识
 */
public interface INeed {
    int dataType();

    String getMsgIdentifier();
}
