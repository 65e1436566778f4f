// Stand-in for Baidu BCE Android SDK (com.baidubce): BceServiceException, the service answered with an error.
package com.baidubce;

public class BceServiceException extends BceClientException {

    /** Who caused the error: 4xx answers are the client's, 5xx the service's. */
    public enum ErrorType {
        Client, Service, Unknown
    }

    private final int statusCode;
    private final String errorCode;
    private final String requestId;

    public BceServiceException(int statusCode, String errorCode, String message) {
        this(statusCode, errorCode, message, null);
    }

    public BceServiceException(int statusCode, String errorCode, String message, String requestId) {
        super("[" + statusCode + " " + errorCode + "] " + message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    /** The service's id of the failed request (null when its answer had none). */
    public String getRequestId() {
        return requestId;
    }

    public ErrorType getErrorType() {
        if (statusCode >= 500) {
            return ErrorType.Service;
        }
        return statusCode >= 400 ? ErrorType.Client : ErrorType.Unknown;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
