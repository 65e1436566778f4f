/*
 * Plain holder that pairs an event name with a typed payload; both fields are public and can be
 * changed.
 */
package net.cylalix.app.eyu.tim.common;

/**
 * EventBus 消息：msg 为事件名，value 为携带的数据
 */
public class EventMsg<T> {
    public T value;
    public String msg;

    public EventMsg(T value, String msg) {
        this.value = value;
        this.msg = msg;
    }
}
