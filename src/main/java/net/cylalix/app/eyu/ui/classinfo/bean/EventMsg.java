/*
 * Pairs an int event type with a payload held as Object, so the payload's concrete class is not
 * checked here.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 班级相关的 EventBus 消息：type 为事件类型，object 为携带的数据
 */
public class EventMsg {
    public Object object;
    public int type;

    public EventMsg(Object object, int type) {
        this.object = object;
        this.type = type;
    }
}
