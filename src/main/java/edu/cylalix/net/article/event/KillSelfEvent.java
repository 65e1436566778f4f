package edu.cylalix.net.article.event;

/**
 * 通知收到的页面关闭自己。
 */
public class KillSelfEvent {
}
