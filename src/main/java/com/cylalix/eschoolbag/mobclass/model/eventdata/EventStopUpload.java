/*
 * Immutable EventBus payload carrying one stop flag.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * EventBus 事件：要求停止（true）或继续（false）移动课堂的后台上传。登录页打开时发出 true。
 */
public class EventStopUpload {

    public final boolean stop;

    public EventStopUpload(boolean stop) {
        this.stop = stop;
    }
}
