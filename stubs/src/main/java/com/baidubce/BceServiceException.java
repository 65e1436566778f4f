// Stand-in for Baidu BCE Android SDK (com.baidubce): BceServiceException, the service answered with an error.
package com.baidubce;

public class BceServiceException extends BceClientException {

    private final int statusCode;
    private final String errorCode;

    public BceServiceException(int statusCode, String errorCode, String message) {
        super("[" + statusCode + " " + errorCode + "] " + message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
