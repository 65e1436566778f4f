// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent): GetTokenHandler.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    /** rst 0 means the request went out (the token itself arrives at PushReceiver.onToken). */
    void onResult(int rst);
}
