// Stand-in for xUtils 2 (com.lidroid.xutils): HttpException, a failed request (exceptionCode: the HTTP status, 0 when there was none).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
