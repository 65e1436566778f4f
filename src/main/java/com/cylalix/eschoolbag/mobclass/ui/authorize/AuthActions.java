/*
 * Builds three teacher-machine endpoint URLs from a saved host. The static block builds them once
 * from settings when the class loads, and setHost saves a new host and rebuilds all three.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.app.Application;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

/**
 * 教师机上授权服务的地址。教师机的 "ip:port" 保存在设置里（PreferencesUtil 的 KEY_CLASS_HOST），
 * 扫到课堂码时由 setHost 写入。
 */
public class AuthActions {

    public static final String KEY_CLASS_HOST = "class_host";

    /** 登录课堂 */
    public static String POST_LOGIN;
    /** 进入/退出授权（entry 1 进入，2 退出） */
    public static String POST_AUTH_ATTEND;
    /** 课堂和授权状态 */
    public static String POST_USERINFO;

    static {
        // While the application is not yet available, getHost gives no host, so the URLs hold only
        // the scheme and path until setHost runs.
        build(getHost());
    }

    /**
     * 保存教师机地址 "ip:port"，之后的授权请求都发往它。
     */
    public static void setHost(String host) {
        PreferencesUtil.setStringData(MobClass.getApplication(), KEY_CLASS_HOST, host);
        build(host);
    }

    private static void build(String host) {
        // host must already include the port, in the form ip:port, because only the scheme and the
        // paths are added here.
        String base = "http://" + host;
        POST_LOGIN = base + "/login";
        POST_AUTH_ATTEND = base + "/auth/attend";
        POST_USERINFO = base + "/userinfo";
    }

    private static String getHost() {
        Application app = MobClass.getApplication();
        if (app == null) {
            return "";
        }
        return PreferencesUtil.getStringData(app, KEY_CLASS_HOST);
    }
}
