/*
 * Mutable Serializable bean for one local audio file. LocaleMusicListAdapter reads its name, its
 * time and its checked, playing and preparing flags to draw a row.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * 本机的一个音频文件（来自媒体库）：标题、显示名、时长（毫秒）、大小、路径和播放状态。
 */
public class Audio implements Serializable {

    private String name;
    private String displayName;
    /**
     * Length in milliseconds, stored as an int; LocaleMusicListAdapter divides it by 1000 for
     * display.
     */
    private int time;
    /**
     * Size as a long, so files past the int range still fit.
     */
    private long size;
    private String path;
    /**
     * Row state flags, all false by default; the list adapter shows the check mark for checked and
     * an animation while playing or preparing.
     */
    private boolean checked;
    private boolean playing;
    private boolean preparing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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
