/*
 * result is a list of string maps rather than a typed class. Each template is read by key, and a
 * missing key gives null from Map.get, so guard id, title and cover.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 文章模板列表的返回：result 为模板（id、title、封面图 cover）。
 */
public class ArticleTemplateResponse implements Serializable {

    private String code;
    private String message;
    private List<Map<String, String>> result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Map<String, String>> getResult() {
        return result;
    }
}
