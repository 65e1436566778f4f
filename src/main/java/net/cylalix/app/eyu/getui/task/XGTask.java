/*
 * Push task contract with a single method, parseMsg, which takes the message as a string.
 */
package net.cylalix.app.eyu.getui.task;

/**
 * 信鸽/厂商通道消息任务：parseMsg 解析推送内容并保存
 */
public interface XGTask {

    void parseMsg(String msg);
}
