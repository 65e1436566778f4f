package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 搜索结果中的分组标题：type 为分组类型（1 收成，其他为资源），top 为 true 时是分组顶部的标题，否则是分组底部的“更多”。
 */
public class TitleBean implements Serializable {

    public int type;
    public boolean top;
}
