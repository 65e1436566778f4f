/*
 * Holds the four fields sent when posting a message; SpatialHomeActivity fills objectid with the
 * space owner's id and userid and username with the current user.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * 发表留言（messagenew/publishMessage）的请求体：objectid 为被留言的空间（与留言列表的 objectid 相同），content 为留言内容，
 * userid、username 为留言人。
 */
public class PublishMessageBody implements Serializable {

    public String objectid;
    public String content;
    public String userid;
    public String username;

    public PublishMessageBody(String objectid, String content, String userid, String username) {
        this.objectid = objectid;
        this.content = content;
        this.userid = userid;
        this.username = username;
    }
}
