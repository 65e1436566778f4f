/*
 * Serializable record of one classroom interaction. modId, id and typeId are read-only, while
 * typeName and title can be changed after loading.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 互动课堂推送中的一条记录（InteractiveClassItem.msg 的一项），typeId 为记录类别。modId 为课堂活动，id 为这条互动；
 * 评论、点赞时分别作 businessId、businessSubId，typeId 作 businessSubType。
 */
public class InteractiveClass implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No setter exists for these three ids, so they come only from deserialization.
     */
    private String modId;
    private String id;
    private String typeId;
    private String typeName;
    private String title;

    public String getModId() {
        return modId;
    }

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
