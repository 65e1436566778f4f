package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.app.Application;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

/**
 * 教师机上授权服务的地址。教师机的 "ip:port" 保存在设置里（PreferencesUtil 的 KEY_CLASS_HOST）。
 */
public class AuthActions {

    public static final String KEY_CLASS_HOST = "class_host";

    private static final String BASE = "http://" + getHost();

    /** 登录课堂 */
    public static final String POST_LOGIN = BASE + "/login";
    /** 进入/退出授权（entry 1 进入，2 退出） */
    public static final String POST_AUTH_ATTEND = BASE + "/auth/attend";
    /** 课堂和授权状态 */
    public static final String POST_USERINFO = BASE + "/userinfo";

    private static String getHost() {
        Application app = MobClass.getApplication();
        if (app == null) {
            return "";
        }
        return PreferencesUtil.getStringData(app, KEY_CLASS_HOST);
    }
}
