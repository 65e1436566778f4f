/*
 * Result, description and nested data whose level is a string. data may be null until assigned.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * 用户等级（openapi/Experience/UserLevel）。
 */
public class UserLevel implements Serializable {

    public String result;
    public String desc;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String level;
    }
}
