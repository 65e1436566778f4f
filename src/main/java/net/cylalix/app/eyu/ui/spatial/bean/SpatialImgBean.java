package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * 动态的一张图片，缓存表 SPATIAL_IMG_BEAN（SpatialImgBeanDao），tabId 为所属动态的 id。
 */
public class SpatialImgBean implements Serializable {

    /** 动态 id + "_" + 序号 */
    public String id;
    public String tabId;
    public String url;
}
