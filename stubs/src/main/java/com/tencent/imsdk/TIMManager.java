// Stand-in for the Tencent IM SDK (old TIM* API): login state, listeners and conversations, served by the in-process IMCloud.
package com.tencent.imsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile TIMSdkConfig sdkConfig;
    private volatile String loginUser = "";
    /** The app process the login was made in: like the SDK's, a login lasts as long as its process. */
    private volatile Object loginProcess;
    private volatile TIMUserConfig userConfig = new TIMUserConfig();
    private volatile TIMOfflinePushToken offlinePushToken;
    private volatile TIMOfflinePushSettings offlinePushSettings;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Must come before login. */
    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) return false;
        sdkConfig = config;
        return true;
    }

    /**
     * Logs identifier in. The in-process service cannot check the signature, so any non-empty one
     * is taken. With a school server to talk to (ServerRelay), the login is answered once the
     * groups it holds for the account are in.
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (sdkConfig == null) {
            IMCloud.fail(cb, IMCloud.ERR_SDK_NOT_INITIALIZED, "init has not been called");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "identifier and userSig are required");
            return;
        }
        loginUser = identifier;
        loginProcess = process();
        final TIMConnListener conn = userConfig.getConnectionListener();
        if (conn != null) IMCloud.post(conn::onConnected);
        if (!ServerRelay.login(cb)) IMCloud.ok(cb);
    }

    public void logout(TIMCallBack cb) {
        if (getLoginUser().isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = "";
        offlinePushToken = null;
        IMCloud.ok(cb);
    }

    /** The logged-in identifier, "" when nobody is logged in (in this app process). */
    public String getLoginUser() {
        return loginProcess == process() ? loginUser : "";
    }

    /** This app process, known by its Application (a process has one). */
    private static Object process() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The logged-in user's conversation of this type with peer, made when first asked for. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMCloud.conversation(getLoginUser(), type, peer);
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (getLoginUser().isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (token == null || token.getToken() == null || token.getToken().isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "empty token");
            return;
        }
        offlinePushToken = token;
        IMCloud.ok(cb);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    // ---- used by the stand-in's other classes ----

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public TIMOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    /** Hands new messages to the message listeners, in order, until one returns true. */
    void deliver(final List<TIMMessage> msgs) {
        IMCloud.post(() -> {
            for (TIMMessageListener l : messageListeners) {
                if (l.onNewMessages(msgs)) break;
            }
        });
    }

    /** The account was logged in on another device: this one is logged out and told so. */
    void forceOffline() {
        loginUser = "";
        offlinePushToken = null;
        final TIMUserStatusListener l = userConfig.getUserStatusListener();
        if (l != null) IMCloud.post(l::onForceOffline);
    }

    void groupTips(final TIMGroupTipsElem elem) {
        final TIMGroupEventListener l = userConfig.getGroupEventListener();
        if (l != null) IMCloud.post(() -> l.onGroupTipsEvent(elem));
    }
}
