// Stand-in for Baidu BCE Android SDK (com.baidubce): BceClientException, the request could not be made or its answer not read.
package com.baidubce;

public class BceClientException extends RuntimeException {

    public BceClientException(String message) {
        super(message);
    }

    public BceClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
