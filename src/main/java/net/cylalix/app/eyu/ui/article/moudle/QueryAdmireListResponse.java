/*
 * Holds public fields only; data is untyped, so total has to be read by key and cast.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.Map;

/**
 * 赞赏记录的返回：data 中 total 为赞赏次数。
 */
public class QueryAdmireListResponse implements Serializable {

    public String result;
    public Map<String, Object> data;
}
