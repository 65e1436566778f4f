// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent): ConnectHandler.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    /** rst 0 is success; anything else is an error code. */
    void onConnect(int rst);
}
