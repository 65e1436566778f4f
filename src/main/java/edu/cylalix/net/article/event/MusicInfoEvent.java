package edu.cylalix.net.article.event;

/**
 * 选好了背景音乐。
 */
public class MusicInfoEvent {
}
