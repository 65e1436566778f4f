/*
 * Serializable holder for one video entry; fields are filled through setters and read through
 * getters, and selected tracks whether it is picked.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import java.io.Serializable;

/**
 * 视频选择页中的一个本机视频：媒体库 ID、路径、缩略图路径、标题、时长（毫秒）和是否选中。
 */
public class ImageItem implements Serializable {

    private int id;
    private String path;
    /**
     * Has a getter, getmThumbPath, but no setter here.
     */
    private String mThumbPath;
    private String title;
    /**
     * Can only be set; this class gives it no getter.
     */
    private String subtitle;
    private int duration;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getmThumbPath() {
        return mThumbPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
