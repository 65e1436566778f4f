/*
 * Holds the result string, the app address and the app's login token; all three start null.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * 口语测评（SingSound）应用的地址和登录令牌。
 */
public class SSoundResp implements Serializable {

    public String result;
    public String appUrl;
    public String loginToken;
}
