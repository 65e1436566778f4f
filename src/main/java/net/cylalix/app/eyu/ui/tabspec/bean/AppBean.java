/*
 * Serializable holder whose appList starts empty, so callers can add apps without a null check
 * first.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作页的一组应用：分类名和该分类下的应用。
 */
public class AppBean implements Serializable {

    public String name;
    public ArrayList<MyChannel> appList = new ArrayList<>();

    public AppBean(String name) {
        this.name = name;
    }
}
