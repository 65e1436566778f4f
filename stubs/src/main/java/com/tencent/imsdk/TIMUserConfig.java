// Stand-in for the Tencent IM SDK (old TIM* API): listeners and settings of the logged-in user.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

public class TIMUserConfig {
    /** The config all settings go to; an extension made from a config writes into that config. */
    private final TIMUserConfig target;
    private TIMGroupEventListener groupEventListener;
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMGroupSettings groupSettings;
    private TIMMessageRevokedListener messageRevokedListener;
    private TIMMessageReceiptListener messageReceiptListener;
    private TIMRefreshListener refreshListener;
    private boolean readReceipt;
    private boolean autoReport = true;

    public TIMUserConfig() {
        target = this;
    }

    protected TIMUserConfig(TIMUserConfig config) {
        target = config == null ? this : config.target;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener l) {
        target.groupEventListener = l;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener l) {
        target.userStatusListener = l;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener l) {
        target.connectionListener = l;
        return this;
    }

    public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
        target.groupSettings = settings;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener l) {
        target.refreshListener = l;
        return this;
    }

    public TIMGroupEventListener getGroupEventListener() {
        return target.groupEventListener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return target.userStatusListener;
    }

    public TIMConnListener getConnectionListener() {
        return target.connectionListener;
    }

    public TIMGroupSettings getGroupSettings() {
        return target.groupSettings;
    }

    // ---- written through TIMUserConfigMsgExt ----

    protected void putMessageRevokedListener(TIMMessageRevokedListener l) {
        target.messageRevokedListener = l;
    }

    protected void putMessageReceiptListener(TIMMessageReceiptListener l) {
        target.messageReceiptListener = l;
    }

    protected void putReadReceipt(boolean enable) {
        target.readReceipt = enable;
    }

    protected void putAutoReport(boolean enable) {
        target.autoReport = enable;
    }

    public TIMMessageRevokedListener getMessageRevokedListener() {
        return target.messageRevokedListener;
    }
}
