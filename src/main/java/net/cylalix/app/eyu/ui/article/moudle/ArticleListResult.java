/*
 * Public-field reply with a code and a nested list of ArticleDetail. It has no message field and
 * no null guard on result or list.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表（我的、他的、好友、收藏）的返回：result.list 为文章。
 */
public class ArticleListResult implements Serializable {

    public String code;
    public Result result;

    public static class Result implements Serializable {
        public List<ArticleDetail> list;
    }
}
