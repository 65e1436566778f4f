package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 作业本（教材）：首页作业本列表里的一本书。
 */
public class WorkBookBean implements Serializable {

    private String id;
    private String textbookName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTextbookName() {
        return textbookName;
    }
}
