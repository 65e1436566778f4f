/*
 * Sends custom analytics events through MobclickAgent. The two addEvent overloads carry either a
 * single label or a map of attributes. Each module method below fixes the event id for one area of
 * the app and passes the caller's label as the detail.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟自定义事件。各模块的方法把事件记在本模块的事件 ID 下，参数是具体操作。
 */
public class UmengEvent {

    /**
     * The label is one value attached to the event; the map overload attaches several key-value
     * attributes instead.
     */
    public static void addEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void addEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /** 首页/工作台 */
    public static void addHomeEvent(Context context, String label) {
        addEvent(context, "action_home", label);
    }

    /** 网盘 */
    public static void addNetdiskEvent(Context context, String label) {
        addEvent(context, "action_netdisk", label);
    }

    /** 班级 */
    public static void addClassEvent(Context context, String label) {
        addEvent(context, "action_class", label);
    }

    /** 讨论 */
    public static void addDiscussEvent(Context context, String label) {
        addEvent(context, "action_discuss", label);
    }

    /** 文章 */
    public static void addArticleEvent(Context context, String label) {
        addEvent(context, "action_article", label);
    }

    /** 发现 */
    public static void addDiscoverEvent(Context context, String label) {
        addEvent(context, "action_discover", label);
    }

    /** 私聊 */
    public static void addPrivateChatEvent(Context context, String label) {
        addEvent(context, "action_private_chat", label);
    }

    /** 资源 */
    public static void addResourceEvent(Context context, String label) {
        addEvent(context, "action_resource", label);
    }
}
