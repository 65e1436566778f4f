/*
 * Carries a score message's title and view id; the id has a setter but no getter, so this class
 * can be given it but cannot return it.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 成绩单消息：标题和成绩查看页的 id。
 */
public class AppResultScore implements Serializable {
    private static final long serialVersionUID = 1L;

    private String scoreviewid;
    private String title;

    public void setScoreviewid(String scoreviewid) {
        this.scoreviewid = scoreviewid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
