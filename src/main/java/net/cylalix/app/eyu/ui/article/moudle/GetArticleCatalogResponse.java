/*
 * Catalog reply, nested as Result, then a list of Catalog with string id and name. Result or list
 * is null when the reply leaves them out.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 文章目录的返回：result.list 为用户的目录（id、name）。
 */
public class GetArticleCatalogResponse implements Serializable {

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
        private List<Catalog> list;

        public List<Catalog> getList() {
            return list;
        }
    }

    public static class Catalog implements Serializable {
        /**
         * A string id, unlike the int ids in ArticleContributeResponse. Compare it with equals.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
