package edu.cylalix.net.article.event;

/**
 * 图片选择完成，已选图片在 ImageListContent.SELECTED_IMAGES。
 * comeFrom 为打开选择器的页面，select 为 true 表示替换一张（单选），否则为追加。
 */
public class ImageSelectedEvent {
    public String comeFrom;
    public boolean select;
}
