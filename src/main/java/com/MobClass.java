/*
 * Static state for the mobile-class module. init and the setters fill the static fields, the
 * getters hand the class-login account to other code, and clearUser and releaseData wipe the user
 * fields. startService records the open class guid and starts the polling alarm. stopService uses
 * that guid to decide whether to send the leave request and stop polling, then tears down the
 * heartbeat thread that getHeartBeatThread created lazily, and drops the command connection.
 * getHeartBeatThread, startService and stopService are synchronized on the class, so they never
 * interleave with each other; the plain setters are not synchronized.
 */
package com;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.service.exitreceiver.ExitUtils;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.ClassHeartBeatThread;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.authorize.RequestPostAuthorize;

/**
 * 移动课堂模块的入口：保存环境、统计开关和登录课堂用的账号。
 * 移动讲台打开时由这里开始课堂（startService：轮询闹钟），结束时（stopService）退出授权、停掉闹钟、心跳线程和命令连接；推送资源到课堂大屏和从菜单进入课堂（login）不在本应用里，只提示暂不可用。
 */
public class MobClass {

    /**
     * One message shared by login and push; neither of them does anything else.
     */
    private static final String UNAVAILABLE = "当前版本不支持移动课堂";

    /**
     * Written by init and by the first setAnalytics overload, so whichever ran last wins. It stays
     * null until one of them runs, and getApplication then returns null.
     */
    private static Application application;
    /** 服务环境，与 HttpActions.ENVIRONMENT 对应 */
    private static int environment;
    private static boolean analyticsEnabled;

    private static String personId;
    private static String platformCode;
    private static String sessionId;
    private static String loginPlatformCode;

    private static String account;
    private static String password;
    private static String authPlatformCode;
    private static String authLoginPlatformCode;

    private static ClassHeartBeatThread heartBeatThread;
    /** 进行中的课堂的 guid，没有课堂时为 null */
    private static String classGuid;

    public static void init(Application app, int env) {
        application = app;
        environment = env;
    }

    public static void setAnalytics(Application app, boolean enabled) {
        application = app;
        analyticsEnabled = enabled;
    }

    /**
     * 统计里使用的当前用户。
     */
    public static void setAnalytics(String personid, String platform, String usessionid, String loginPlatform) {
        personId = personid;
        platformCode = platform;
        sessionId = usessionid;
        loginPlatformCode = loginPlatform;
    }

    /**
     * 登录课堂用的账号。
     */
    public static void setAuthUser(String acc, String pwd, String platform, String loginPlatform) {
        account = acc;
        password = pwd;
        authPlatformCode = platform;
        authLoginPlatformCode = loginPlatform;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAccount() {
        return account;
    }

    public static String getPassword() {
        return password;
    }

    public static String getAuthPlatformCode() {
        return authPlatformCode;
    }

    public static String getAuthLoginPlatformCode() {
        return authLoginPlatformCode;
    }

    /**
     * Resets only the analytics and auth user fields. application, environment, analyticsEnabled,
     * the heartbeat thread and classGuid are left as they are.
     */
    public static void clearUser() {
        personId = null;
        platformCode = null;
        sessionId = null;
        loginPlatformCode = null;
        account = null;
        password = null;
        authPlatformCode = null;
        authLoginPlatformCode = null;
    }

    /**
     * 丢掉上一次运行留下的课堂数据（目前只有用户信息）。
     */
    public static void releaseData() {
        clearUser();
    }

    /**
     * 收听教师机心跳、发现局域网里课堂的线程；第一次用到时启动，结束课堂连接时停止。
     */
    public static synchronized ClassHeartBeatThread getHeartBeatThread(Context context) {
        // The check and the creation both happen under the class lock, so concurrent callers get
        // the same single thread. The application context is passed so the thread does not keep
        // the calling activity alive.
        if (heartBeatThread == null) {
            heartBeatThread = new ClassHeartBeatThread(context.getApplicationContext());
            heartBeatThread.startThread();
        }
        return heartBeatThread;
    }

    /**
     * 移动讲台打开了课堂 guid：开始轮询闹钟，直到 stopService。
     */
    public static synchronized void startService(Context context, String guid) {
        // A second call before stopService replaces the stored guid, and only the latest guid is
        // sent in the leave request.
        classGuid = guid;
        ExitUtils.startPolling(context.getApplicationContext());
    }

    /**
     * 结束课堂连接：向教师机退出授权，停掉轮询闹钟，停止心跳线程并清空它的课堂表，断开与教师机的命令连接；
     * 没有进行中的课堂时什么也不做。
     */
    public static synchronized void stopService(Context context) {
        // A null guid means there was no startService since the last stop, so both the leave
        // request and stopPolling are skipped.
        if (classGuid != null) {
            RequestPostAuthorize leave = new RequestPostAuthorize();
            leave.guid = classGuid;
            leave.executeCancel();
            // Cleared right after the request is sent, so a repeated stopService does not send the
            // leave again.
            classGuid = null;
            ExitUtils.stopPolling(context.getApplicationContext());
        }
        if (heartBeatThread != null) {
            // Teardown order is: drop the listener, stop the thread, release its caches, then null
            // the field so the next getHeartBeatThread starts a fresh thread.
            heartBeatThread.setListener(null);
            heartBeatThread.stopThread();
            heartBeatThread.releaseClassCacheMap();
            heartBeatThread.releaseClassHeartBeat();
            heartBeatThread = null;
        }
        // Runs on every call, even when there was no class and no heartbeat thread.
        SocketClientHandler.disconnect();
    }

    /**
     * 进入课堂。
     */
    public static void login(Context context) {
        Toast.makeText(context, UNAVAILABLE, Toast.LENGTH_SHORT).show();
    }

    /**
     * 把资源推送到课堂大屏：path 为链接（isUrl 为 true）或本地文件路径，ext 为扩展名。
     */
    public static void push(Context context, String path, String title, String ext, boolean isUrl) {
        // All arguments except context are ignored.
        Toast.makeText(context, UNAVAILABLE, Toast.LENGTH_SHORT).show();
    }
}
