// Stand-in for Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect): QQToken, the session's token, its expiry and the openid.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String accessToken;
    private long expireTimeMillis = -1;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTimeMillis = accessToken == null ? -1 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** A token and an openid that have not expired. */
    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
