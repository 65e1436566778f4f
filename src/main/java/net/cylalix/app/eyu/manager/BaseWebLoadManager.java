/*
 * Passes the server's reply text through unchanged as the load result.
 */
package net.cylalix.app.eyu.manager;

/**
 * 通用请求管理：不做解析，把服务器返回的文本原样交给 OnWebLoadListener.OnEnd，
 * 由调用方自己解析。
 */
public class BaseWebLoadManager extends AbstractWebLoadManager<String> {

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}
