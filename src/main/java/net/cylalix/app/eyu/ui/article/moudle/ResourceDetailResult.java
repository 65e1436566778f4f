/*
 * commentCount is a separate int, so it can differ from the size of commentList, and it is 0 when
 * nothing sets it.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 视频资源详情页的数据：详情、评论数和评论、相关推荐。
 */
public class ResourceDetailResult implements Serializable {

    public ResourceDetail detail;
    public int commentCount;
    public List<CommentBean> commentList;
    public List<Goods> recommends;
}
