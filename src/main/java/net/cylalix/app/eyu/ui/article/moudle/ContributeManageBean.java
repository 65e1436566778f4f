/*
 * One destination row built by the app, not parsed from a reply.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 同步管理中的一个去处（社区、基地校、名师工作室）：ID、标题、图标、副标题。
 */
public class ContributeManageBean implements Serializable {

    private String id;
    private String title;
    /**
     * An Android resource id for the row's icon, passed in once through the constructor.
     */
    private int resId;
    private String subheading;
    /**
     * A public mutable flag that defaults to false until whoever builds the list sets it.
     */
    public boolean showDivider;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    /**
     * subheading stays null until setSubheading is called.
     */
    public ContributeManageBean(String id, String title, int resId) {
        this.id = id;
        this.title = title;
        this.resId = resId;
    }
}
