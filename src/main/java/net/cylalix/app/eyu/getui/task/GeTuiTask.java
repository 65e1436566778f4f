/*
 * Push task contract with two methods, postMsg and parseMsg; no call order is set here.
 */
package net.cylalix.app.eyu.getui.task;

/**
 * 个推消息任务：parseMsg 解析推送内容并保存
 */
public interface GeTuiTask {

    void postMsg();

    void parseMsg(String msg);
}
