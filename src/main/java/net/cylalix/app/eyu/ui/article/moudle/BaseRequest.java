package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 带当前用户 personid 和对象 objectid 的请求（是否关注）。
 */
public class BaseRequest implements Serializable {

    public String personid;
    public String objectid;
}
