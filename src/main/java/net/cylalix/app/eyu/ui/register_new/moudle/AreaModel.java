/*
 * Plain public-field record for one area, read from the area list response.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;

/**
 * 行政区划的一项，parentId "0" 为省级。
 */
public class AreaModel implements Serializable {

    public String pkid;
    public String parentId;
    public String areaCode;
    public String areaName;
}
