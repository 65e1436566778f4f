/*
 * Contribution list reply whose rows are plain string maps, each read by key.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 稿件列表的返回：result.list 每行为一篇投稿（文章的 id、title、username、datetime，
 * 投到的班级 className 和栏目 selectedColumn，后者为 {"columnName":…} 的 JSON 字符串）。
 */
public class ContributeListResult implements Serializable {

    private String code;
    private String message;
    private Result result;

    public static class Result implements Serializable {
        public List<Map<String, String>> list;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Map<String, String>> getList() {
        // Never returns null. When result or list is absent it returns a new empty list, so
        // anything added to that list is not kept in this object.
        return result == null || result.list == null ? new ArrayList<Map<String, String>>() : result.list;
    }
}
