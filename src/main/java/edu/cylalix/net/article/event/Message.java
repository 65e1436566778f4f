package edu.cylalix.net.article.event;

/**
 * 文章模块经 EventBusWrapper.post 发出的一般事件。
 */
public class Message {
}
