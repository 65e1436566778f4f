/*
 * The result of confirming a scanned login: a code, a message and an address prefix. code and msg
 * can be set, while url_pre has only a getter.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 扫码确认登录的返回：code 为 1 表示成功，url_pre 为登录后打开的地址前缀，msg 为说明。
 */
public class ConfirmLoginBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when not filled, which is not the success value 1.
     */
    private int code;
    private String msg;
    private String url_pre;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl_pre() {
        return url_pre;
    }
}
