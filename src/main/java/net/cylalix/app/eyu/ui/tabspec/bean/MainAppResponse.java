/*
 * Either list may be null. DataFactory.clearReadContent checks microappList before iterating it.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微应用列表（aam/user/getAppList）：应用和分类。
 */
public class MainAppResponse implements Serializable {

    public ArrayList<MyChannel> microappList;
    public ArrayList<AppCategoryBean> categorys;
}
