/*
 * Response holder for a verification-code query. It keeps two platform codes with getters only,
 * and a UserPhoneInfo object that can also be replaced through its setter.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 获取短信验证码（UserData/queryPhoneActCode.action）的响应：账号所在平台和手机信息。
 */
public class PhoneActCode implements Serializable {

    /**
     * These codes have no setters, so only mapping fills them.
     */
    private String platformCode;
    private String loginPlatformCode;
    private UserPhoneInfo userPhoneInfo;

    public String getPlatformCode() {
        return platformCode;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public UserPhoneInfo getUserPhoneInfo() {
        return userPhoneInfo;
    }

    public void setUserPhoneInfo(UserPhoneInfo userPhoneInfo) {
        this.userPhoneInfo = userPhoneInfo;
    }
}
