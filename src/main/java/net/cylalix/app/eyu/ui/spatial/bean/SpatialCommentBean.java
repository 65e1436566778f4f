/*
 * Holds one comment as filled by SpatialBean.paserList, with the server's id and the owning
 * trend's id as tabId.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * 动态的一条评论，缓存表 SPATIAL_COMMENT_BEAN（SpatialCommentBeanDao），tabId 为所属动态的 id。
 */
public class SpatialCommentBean implements Serializable {

    public String id;
    public String tabId;
    public String userid;
    public String username;
    public String content;
}
