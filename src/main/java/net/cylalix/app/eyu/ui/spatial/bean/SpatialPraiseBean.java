package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * 动态的一个赞，缓存表 SPATIAL_PRAISE_BEAN（SpatialPraiseBeanDao），tabId 为所属动态的 id。
 */
public class SpatialPraiseBean implements Serializable {

    /** 动态 id + "_" + 点赞人 id */
    public String id;
    public String tabId;
    public String userid;
    public String username;
}
