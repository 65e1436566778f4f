// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, requests and downloads with Apache HttpClient 4.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * send() sends the params (a form, a multipart form when there are files, or the set body entity)
 * and hands the answer's text to the callback; download() saves the answer to a file, continuing
 * a partial file when autoResume is set. Both run on a background thread and return a handler
 * that can cancel.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private int timeout = 15 * 1000;

    public HttpUtils() {
    }

    /** Connect and read timeout in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout);
        EXECUTOR.execute(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, null, false, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(url, target, null, autoResume, autoRename, callback);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callback) {
        return download(url, target, params, false, false, callback);
    }

    private HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                       boolean autoRename, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, params, autoResume, autoRename, callback, timeout);
        EXECUTOR.execute(handler);
        return handler;
    }
}
