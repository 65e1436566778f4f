// Stand-in for Baidu BCE Android SDK (com.baidubce): BosClientConfiguration, the endpoint and credentials of a BosClient.
package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceCredentials;

public class BosClientConfiguration {

    private DefaultBceCredentials credentials;
    private String endpoint;

    public BosClientConfiguration setCredentials(DefaultBceCredentials credentials) {
        this.credentials = credentials;
        return this;
    }

    public DefaultBceCredentials getCredentials() {
        return credentials;
    }

    /** e.g. "http://bj.bcebos.com"; without a scheme, http is used. */
    public BosClientConfiguration setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
