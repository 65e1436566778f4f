/*
 * Serializable record that always reports type 0 and returns its author for blocking. Its identity
 * and layout fields come straight from the response or the cache row.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * 一条推荐的资源/文章（推荐和课程列表的 topList、rcmds），同时是缓存表 GOODS 的一行（GoodsDao），
 * 按 pos（页签）和 pageNum（页码）分页缓存。
 */
public class Goods extends BaseRecommond {

    /**
     * Boxed Long, so a row not yet stored can hold null.
     */
    public Long _id;
    public String itemId;
    public String businessId;
    public String platformCode;
    public String userPlatformCode;
    public String source;
    /** ART1 为文章 */
    public String category;
    /** FMT03/FMT04/FMT05 为视频 */
    public String resType;
    public String title;
    public String author;
    public String authorId;
    public String resPreviewUrl;
    public String resPlayUrl;
    /**
     * Primitive int, so it reads 0 when the value is absent.
     */
    public int resViewCount;
    public String createDatetime;
    /** 1 为置顶内容 */
    public int flag;
    /** 2 为每第十个视频 */
    public int videoFlag;
    /**
     * pos and pageNum together select one cached page: all rows with the same pair belong to that
     * page.
     */
    public int pos;
    public int pageNum;

    public String getBusinessId() {
        return businessId;
    }

    public String getCategory() {
        return category;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    @Override
    public int getType() {
        // Fixed 0 for every Goods, so list code can separate it from dynamic items.
        return 0;
    }

    @Override
    public String getAuthor() {
        return author;
    }
}
