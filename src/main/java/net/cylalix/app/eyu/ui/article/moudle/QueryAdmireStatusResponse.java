/*
 * Same shape as the admire list response; isAdmire is read from the untyped data map by key.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.Map;

/**
 * 是否赞赏过的返回：data 中 isAdmire。
 */
public class QueryAdmireStatusResponse implements Serializable {

    public String result;
    public Map<String, Object> data;
}
