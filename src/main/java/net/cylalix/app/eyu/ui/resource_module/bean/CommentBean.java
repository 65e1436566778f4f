/*
 * Holds one comment as six string fields with getters only. Nothing in the class assigns them, so
 * they are filled through serialization or reflection, and any field missing from the source stays
 * null.
 */
package net.cylalix.app.eyu.ui.resource_module.bean;

import java.io.Serializable;

/**
 * 资源的一条评论：评论 ID、内容、时间，评论人 ID、姓名和头像。
 */
public class CommentBean implements Serializable {

    private String commentId;
    private String commentContent;
    private String commentTime;
    private String userId;
    private String realName;
    private String userAvatar;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
