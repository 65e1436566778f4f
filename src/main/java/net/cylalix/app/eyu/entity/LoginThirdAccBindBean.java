/*
 * Serializable pair of third-party account identifiers with plain accessors. No serialVersionUID
 * is declared, so the JVM derives one from the class shape.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 账号已绑定的第三方账号：QQ 和微信的 uid，未绑定时为空。
 */
public class LoginThirdAccBindBean implements Serializable {

    private String qq;
    private String wechat;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
