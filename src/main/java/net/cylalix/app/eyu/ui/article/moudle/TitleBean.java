package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 搜索结果中的分组标题：type 为分组类型，top 表示是否为第一个分组。
 */
public class TitleBean implements Serializable {

    public String type;
    public boolean top;
}
