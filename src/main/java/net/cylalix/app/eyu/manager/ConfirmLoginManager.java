/*
 * Returns the reply text unchanged; it adds no request method of its own.
 */
package net.cylalix.app.eyu.manager;

/**
 * 扫码确认登录：调用方直接用 startFormLoadGet 请求二维码里的确认地址，返回原始 JSON（ConfirmLoginBean）。
 */
public class ConfirmLoginManager extends AbstractWebLoadManager<String> {

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}
