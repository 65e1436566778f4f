/*
 * Immutable event holding one string, which is set at construction and read with getMsg.
 */
package edu.cylalix.net.article.event;

/**
 * 文章模块经 EventBusWrapper.post 发出的一般事件，msg 说明发生了什么（如 "load_draft_list"）。
 */
public class Message {

    private final String msg;

    public Message(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
