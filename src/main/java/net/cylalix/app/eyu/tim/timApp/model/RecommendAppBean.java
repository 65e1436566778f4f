/*
 * Plain serializable holder with four public string fields and no behavior.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

/**
 * 聊天中推荐的应用：标题、描述、图标与打开地址
 */
public class RecommendAppBean implements Serializable {
    public String title;
    public String desc;
    public String headUrl;
    public String redirectUrl;
}
