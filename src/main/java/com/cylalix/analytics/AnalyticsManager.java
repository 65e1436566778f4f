/*
 * Wraps the Sensors Analytics SDK behind static methods. init must run first: it creates the SDK
 * instance for the server URL and registers the project super property, and every other method
 * forwards to SensorsDataAPI.sharedInstance(). The singleton from getInstance holds no state,
 * because all operations are static.
 */
package com.cylalix.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import org.json.JSONObject;

public class AnalyticsManager {

    /**
     * The SDK queries this callback whenever it asks for dynamic super properties, so the login
     * state is read when each event is built.
     */
    public interface Callback {
        boolean isLogin();
    }

    static final String SA_PROJECT = "jxb";
    /**
     * The debug and release URLs are identical, so isDebugMode only switches SDK logging on or
     * off.
     */
    static final String SA_SERVER_URL_DEBUG = "http://analytics.example:10044/dataAcceptance/actOfAcc?project="+SA_PROJECT +"&systemCode=10&standard=eapi";
    static final String SA_SERVER_URL_RELEASE = "http://analytics.example:10044/dataAcceptance/actOfAcc?project="+SA_PROJECT +"&systemCode=10&standard=eapi";

    private volatile static AnalyticsManager manager;

    private AnalyticsManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly
     * constructed instance.
     */
    public static AnalyticsManager getInstance() {
        if (manager == null) {
            synchronized (AnalyticsManager.class) {
                if (manager == null) {
                    manager = new AnalyticsManager();
                }
            }
        }
        return manager;
    }

    /**
     * 初始化神策数据统计
     *
     * @param context
     */
    public static void init(Context context) {
        // Any setup failure is printed and swallowed, so the caller gets no error and the later
        // sharedInstance() calls run against an uninitialised SDK.
        try {
            boolean isDebug = isDebugMode(context);
            String url = isDebug ? SA_SERVER_URL_DEBUG : SA_SERVER_URL_RELEASE;
            SAConfigOptions options = new SAConfigOptions(url);
            // The two-argument sharedInstance creates the instance that the no-argument calls
            // below and in the other methods return.
            SensorsDataAPI.sharedInstance(
                    context, // 传入 Context
                    options  // 设置神策 Android SDK options
            );
            JSONObject properties = new JSONObject();
            properties.put("project", SA_PROJECT); // 发送数据到指定的项目
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties); // 这个需要放到设置指定项目之后
            SensorsDataAPI.sharedInstance().enableLog(isDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计事件
     *
     * @param eventName  事件名称
     * @param analyticsInfo 事件信息
     */
    public static void track(String eventName, AnalyticsInfo analyticsInfo) {
        // analyticsInfo must not be null; bulid runs here, so the event carries whatever the
        // builder holds at this moment.
        SensorsDataAPI.sharedInstance().track(eventName, analyticsInfo.bulid());
    }

    /**
     * 统计事件
     *
     * @param eventName  事件名称
     * @param properties 事件信息
     */
    public static void track(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    /**
     * 统计事件
     *
     * @param eventName 事件名称
     */
    public static void track(String eventName) {
        // Sends the event with null properties, so it has only the super properties the SDK adds.
        SensorsDataAPI.sharedInstance().track(eventName, null);
    }

    /**
     * 绑定/登录id
     *
     * @param loginId 用户id
     */
    public static void login(String loginId) {
        // Only binds the id in the SDK; no Login event is tracked here.
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 退出登录（还原匿名id）
     */
    public static void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * 注册动态的公共属性
     */
    public static void registerDynamicSuperProperties(Callback callback) {
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject dynamicSuperProperties = null;
                try {
                    // A null callback counts as logged out, so "$is_login_id" is sent as false.
                    boolean isLogin = callback != null && callback.isLogin();
                    dynamicSuperProperties = new JSONObject().put("$is_login_id", isLogin);
                } catch (Exception e) {
                    // If building the object fails, null is returned to the SDK instead of a
                    // property object.
                    e.printStackTrace();
                }
                return dynamicSuperProperties;
            }
        });
    }

    /**
     * 判断应用是否调试模式
     *
     * @param context
     * @return
     */
    private static boolean isDebugMode(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // For example, a debuggable build sets FLAG_DEBUGGABLE in flags, so the masked value
            // is non-zero and the method returns true.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception the method returns false, which selects the release URL and turns SDK
        // logging off.
        return false;
    }
}
