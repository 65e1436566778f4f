/*
 * Holds one comment or voice reply under a discussion message, both for local storage and for a
 * bound view. Only setState and setVoicePlaying notify data binding; every other setter changes
 * its field silently, so bound views see those values only when rebound. DiscussChatRecord places
 * comments in its list, replaces them or removes them by commentId.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import net.cylalix.app.eyu.BR;

/**
 * 讨论主消息下的一条评论（commentType 1 文字，2 语音，语音时 comment 是语音地址）。按 discussId +
 * msgId 归属到主消息。state：11 发送中，12 发送失败，13 已发送（服务器下发的评论不带状态）。
 */
public class DiscussCommentBean extends BaseObservable {

    /**
     * DiscussChatRecord.deleteCommentRecord deletes from the database only when this id is
     * non-null.
     */
    private Long id;

    /**
     * Used by DiscussChatRecord to replace a second copy of a comment or to remove a recalled one.
     * A null id never matches.
     */
    private String commentId;//服务器评论id，本地发送中时为发送时间

    private String discussId;//讨论组id

    private String msgId;//被评论的主消息id

    private String comment;//评论内容或语音地址

    private int commentType;//1 文字，2 语音

    private String personId;//评论人id

    private String name;//评论人姓名

    private String usertype;//评论人用户类型

    public String toPersonId;//被回复人id

    private String toName;//被回复人姓名

    private long createTime;

    private long voiceTime;//语音时长（秒）

    private boolean isDelete;

    /**
     * Defaults to 0, which isSendSuccess treats as sent, so comments built without a state count
     * as delivered.
     */
    private int state;

    /**
     * 只用于界面，不入库。
     */
    private boolean voicePlaying = false;

    public DiscussCommentBean() {
    }

    public DiscussCommentBean(Long id, String commentId, String discussId, String msgId, String comment, int commentType,
                              String personId, String name, String usertype, String toPersonId, String toName,
                              long createTime, long voiceTime, boolean isDelete, int state) {
        this.id = id;
        this.commentId = commentId;
        this.discussId = discussId;
        this.msgId = msgId;
        this.comment = comment;
        this.commentType = commentType;
        this.personId = personId;
        this.name = name;
        this.usertype = usertype;
        this.toPersonId = toPersonId;
        this.toName = toName;
        this.createTime = createTime;
        this.voiceTime = voiceTime;
        this.isDelete = isDelete;
        this.state = state;
    }

    /**
     * 发送中（11）和发送失败（12）以外都算发送成功。
     */
    public boolean isSendSuccess() {
        // Example: state 13 or 0 gives true; 11 or 12 gives false.
        return state != 11 && state != 12;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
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

    public String getToPersonId() {
        return toPersonId;
    }

    public void setToPersonId(String toPersonId) {
        this.toPersonId = toPersonId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Bindable
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // 数据绑定中 state 属性的 id
        notifyPropertyChanged(BR.state);
    }

    @Bindable
    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        // 数据绑定中 voicePlaying 属性的 id
        notifyPropertyChanged(BR.voicePlaying);
    }
}
