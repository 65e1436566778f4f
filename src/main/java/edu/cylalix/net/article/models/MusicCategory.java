/*
 * Holds one serializable group of background music tracks. Name, count and track list have only
 * getters here, so nothing in this class assigns them, and the list is null until assigned
 * elsewhere. The count is a separate field, not the list size. expand, check and playing can be
 * changed through setters, while headSelected can only be read.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;
import java.util.List;

/**
 * 背景音乐的一个分类：名称、数量、曲目，以及列表中的展开、选中和播放状态。
 */
public class MusicCategory implements Serializable {

    private String category_name;
    private int category_music_count;
    private List<Music> category_music_list;
    private boolean expand;
    private boolean check;
    private boolean headSelected;
    private boolean playing;

    public String getCategory_name() {
        return category_name;
    }

    public int getCategory_music_count() {
        return category_music_count;
    }

    public List<Music> getCategory_music_list() {
        return category_music_list;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isHeadSelected() {
        return headSelected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
