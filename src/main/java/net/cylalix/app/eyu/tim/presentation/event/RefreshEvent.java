/*
 * Eager singleton that listens for IM SDK session refreshes and forwards them to
 * java.util.Observable observers. It must be registered through init before the config is handed
 * to the SDK.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 会话刷新事件：登录后 SDK 同步完会话时通知观察者（参数为刷新的会话列表，整体刷新时为 null）
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    /**
     * 在配置交给 SDK 之前调用：注册为会话刷新监听，返回同一个配置
     */
    public TIMUserConfig init(TIMUserConfig config) {
        // Replaces any refresh listener already on the config.
        config.setRefreshListener(this);
        return config;
    }

    @Override
    public void onRefresh() {
        // setChanged is required; without it Observable's notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        // Observers receive the refreshed list as the argument; a full refresh passes null.
        notifyObservers(conversations);
    }
}
