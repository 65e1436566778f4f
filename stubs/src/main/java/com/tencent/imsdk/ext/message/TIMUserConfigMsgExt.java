// Stand-in for the Tencent IM SDK (old TIM* API): message settings of the user config; writes into the config it was made from.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        putReadReceipt(enable);
        return this;
    }

    public TIMUserConfigMsgExt setMessageReceiptListener(TIMMessageReceiptListener l) {
        putMessageReceiptListener(l);
        return this;
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener l) {
        putMessageRevokedListener(l);
        return this;
    }

    /** Whether reading a conversation reports it read to the service by itself. */
    public TIMUserConfigMsgExt enableAutoReport(boolean enable) {
        putAutoReport(enable);
        return this;
    }
}
