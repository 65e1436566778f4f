/*
 * Snapshot of the saved class-login account, read from MobClass. getUser copies the account, the
 * password and two platform codes and never sets desPassword, so getDesPassword returns null on
 * every user it builds.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import com.MobClass;

/**
 * 登录课堂用的账号（由 MobClass.setAuthUser 保存）。desPassword 为加密后的密码，本模块没有保存时为 null。
 */
public class AuthUser {

    private String account;
    private String password;
    private String desPassword;
    private String userPlatformCode;
    private String loginPlatformCode;

    /**
     * 还没有保存账号时返回 null。
     */
    public static AuthUser getUser() {
        // Only the account decides whether a user is built; the password and the platform codes
        // are copied whatever they hold.
        if (MobClass.getAccount() == null) {
            return null;
        }
        AuthUser user = new AuthUser();
        user.account = MobClass.getAccount();
        user.password = MobClass.getPassword();
        user.userPlatformCode = MobClass.getAuthPlatformCode();
        user.loginPlatformCode = MobClass.getAuthLoginPlatformCode();
        return user;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getDesPassword() {
        return desPassword;
    }

    public String getUserPlatformCode() {
        return userPlatformCode;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }
}
