package edu.cylalix.net.article.event;

/**
 * 选择流程已经完成，通知图片选择页关闭。
 */
public class CompleteSelectedEvent {
}
