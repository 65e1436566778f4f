// Stand-in for Baidu BCE Android SDK (com.baidubce): DefaultBceCredentials, an access key id with its secret key.
package com.baidubce.auth;

public class DefaultBceCredentials {

    private final String accessKeyId;
    private final String secretKey;

    public DefaultBceCredentials(String accessKeyId, String secretKey) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
