/*
 * Plain data holder for one like on a discussion message, with no change notification.
 * DiscussChatRecord deduplicates likes by praiseId and recognizes the current user's like by
 * personId. Its praise request sends discussId, toMsgId and the liker's fields, then fills in
 * praiseId and a createTime taken from the local clock.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 讨论主消息的一条点赞，按 discussId + toMsgId 归属到主消息，praiseId 是服务器分配的点赞 id。
 * createTime 以毫秒保存（服务器给的是秒，入库前乘 1000）。
 */
public class DiscussPraiseBean {

    private Long id;

    /**
     * Null until praise gets a successful reply. deletePraise sends it as praiseid, and
     * removePraise(String) looks likes up by it.
     */
    private String praiseId;//服务器点赞id

    private String discussId;//讨论组id

    private String toMsgId;//被点赞的主消息id

    private String personId;//点赞人id

    private String name;//点赞人姓名

    private String usertype;//点赞人用户类型

    /**
     * Set by praise from System.currentTimeMillis once the server accepts the like.
     */
    private long createTime;

    public DiscussPraiseBean() {
    }

    public DiscussPraiseBean(Long id, String praiseId, String discussId, String toMsgId, String personId,
                             String name, String usertype, long createTime) {
        this.id = id;
        this.praiseId = praiseId;
        this.discussId = discussId;
        this.toMsgId = toMsgId;
        this.personId = personId;
        this.name = name;
        this.usertype = usertype;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getToMsgId() {
        return toMsgId;
    }

    public void setToMsgId(String toMsgId) {
        this.toMsgId = toMsgId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
