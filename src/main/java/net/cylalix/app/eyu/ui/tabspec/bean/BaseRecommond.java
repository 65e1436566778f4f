package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * 发现页列表项的基类：推荐内容（Goods，type 0）和空间动态（SpatialBean）。
 */
public abstract class BaseRecommond implements Serializable {

    /**
     * 0 为推荐的资源/文章（Goods），其他值为动态。
     */
    public abstract int getType();

    /**
     * 作者名，用于“拉黑作者”。
     */
    public abstract String getAuthor();
}
