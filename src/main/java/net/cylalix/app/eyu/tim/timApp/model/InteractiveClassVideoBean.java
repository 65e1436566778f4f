/*
 * Read-only holder for a video's URL, cover image and duration text; nothing in this class sets
 * the fields, so they stay null unless filled by reflective deserialization.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

/**
 * 互动课堂中的一段视频：地址、封面与时长文字
 */
public class InteractiveClassVideoBean implements Serializable {
    private String videoUrl;
    private String videoThumb;
    private String time;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getTime() {
        return time;
    }
}
