/*
 * Holds one locally stored group record as a plain bean: a numeric row id, the IM group id and a
 * type string, with getters and setters and no other behavior.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 本地保存的讨论组 / 群组记录：groupId 是 IM 群 id，groupType 是群类型（"discussion" 为课堂讨论，
 * "@TYGP#" 为普通群）。
 */
public class DiscussionBean {

    /**
     * Boxed Long, so it can hold null; the no-argument constructor leaves it null.
     */
    private Long id;

    private String groupId;

    private String groupType;

    public DiscussionBean() {
    }

    public DiscussionBean(Long id, String groupId, String groupType) {
        this.id = id;
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
