/*
 * The nested page is a map of strings, so totalCount arrives as text and must be parsed before it
 * is used as a number.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;

/**
 * 资源评论列表的返回：data.page 为分页（totalCount 为总数），data.commentList 为评论。
 */
public class ResourceCommentResponse implements Serializable {

    public String result;
    public Data data;

    /**
     * It is static, so it can be created without an outer response instance.
     */
    public static class Data implements Serializable {
        public Map<String, String> page;
        public List<CommentBean> commentList;
    }
}
