/*
 * Response read only through getters, nested as Result, then a list of Column, each with a list of
 * Category. Nothing fills defaults, so any level can be null when the reply leaves it out, and
 * callers must check each step before walking the lists.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 稿件栏目分类 / 贡献稿件的返回：result.list 为用户所在的基地校或名师工作室（id、name），各带栏目 category（catid、catname）。
 */
public class ArticleContributeResponse implements Serializable {

    private String code;
    private String message;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private List<Column> list;

        public List<Column> getList() {
            return list;
        }
    }

    public static class Column implements Serializable {
        /**
         * Kept as an int, unlike the string ids of catalogs and communities in this package. A
         * missing value reads as 0.
         */
        private int id;
        private String name;
        private List<Category> category;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Category> getCategory() {
            return category;
        }
    }

    public static class Category implements Serializable {
        /**
         * An int like Column.id, so an absent catid reads as 0, not null.
         */
        private int catid;
        private String catname;

        public int getCatid() {
            return catid;
        }

        public String getCatname() {
            return catname;
        }
    }
}
