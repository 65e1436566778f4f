/*
 * Holds one serializable background music track. Id, title and URL are plain properties set by
 * callers. The check, playing and preparing flags carry per-row list state that other code sets
 * and reads. All fields stay null or false until something sets them.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * 背景音乐：标题、地址，以及在列表中的选中和播放状态。
 */
public class Music implements Serializable {

    private String id;
    private String title;
    private String url;
    private boolean check;
    private boolean playing;
    private boolean preparing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }
}
