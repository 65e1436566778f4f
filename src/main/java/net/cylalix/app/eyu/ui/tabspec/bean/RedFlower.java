/*
 * Code plus a nested data object. sumFlower is a string, so callers must parse it to get a number.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * 小红花数量（api/WapEavsActivity/getFlower）。
 */
public class RedFlower implements Serializable {

    public String code;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String sumFlower;
    }
}
