/*
 * Turns OkHttp calls into the callback style of AjaxCallBack. Each instance derives its client
 * from one static base client and holds its own default headers and retry count. get builds a
 * query string, and the post variants build a body from AjaxParams or an HttpEntity. All of them
 * go through newRequest, which checks the URL and adds headers, and then through send, which
 * starts a fresh HttpHandler per request; configTimeout and configRequestExecutionRetryCount
 * affect only requests sent afterwards.
 */
package net.cylalix.app.eyu.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 应用自己的 HTTP 客户端（OkHttp 实现）。get/post 都是异步的：立即返回，
 * 结果通过 AjaxCallBack 在主线程回调，响应体按文本交给 onSuccess。
 */
public class FinalHttp {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    /**
     * 3 retries means up to 4 attempts in HttpHandler.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * Clients made with newBuilder() share this client's connection pool and dispatcher, so
     * instances with the default pool size reuse the same connections.
     */
    private static final OkHttpClient sBaseClient = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(DEFAULT_MAX_CONNECTIONS, 5, TimeUnit.MINUTES))
            .build();

    /**
     * Putting the same header name twice keeps the last value. Headers are applied per request in
     * newRequest, so changes reach only later requests.
     */
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
    private OkHttpClient client;
    private int retryCount;

    public FinalHttp() {
        this(DEFAULT_MAX_CONNECTIONS, DEFAULT_RETRY_COUNT, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    /**
     * @param maxConnections 保持的空闲连接数
     * @param retryCount     网络错误时重发的次数
     * @param timeout        连接超时（毫秒）
     * @param socketTimeout  读写超时（毫秒）
     */
    public FinalHttp(int maxConnections, int retryCount, int timeout, int socketTimeout) {
        OkHttpClient.Builder builder = sBaseClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS);
        // Only a non-default size gets its own pool, whose connections are then not shared with
        // other instances.
        if (maxConnections != DEFAULT_MAX_CONNECTIONS) {
            builder.connectionPool(new ConnectionPool(maxConnections, 5, TimeUnit.MINUTES));
        }
        this.client = builder.build();
        this.retryCount = retryCount;
    }

    /**
     * 连接和读写超时都设为 timeout 毫秒。
     */
    public void configTimeout(int timeout) {
        // Builds a new client; handlers already running keep the old one.
        client = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public void configRequestExecutionRetryCount(int count) {
        this.retryCount = count;
    }

    /**
     * 之后的每个请求都带上这个请求头（postNoHeader 除外）。
     */
    public void addHeader(String header, String value) {
        clientHeaderMap.put(header, value);
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        get(url, null, callBack);
    }

    /**
     * params 拼成查询串接在 url 后面（url 已有 '?' 时用 '&' 连接）。
     */
    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String fullUrl = url;
        if (params != null) {
            String paramString = params.getParamString();
            if (paramString.length() > 0) {
                fullUrl = url + (url.contains("?") ? "&" : "?") + paramString;
            }
        }
        // A null builder means onFailure has already been called.
        Request.Builder builder = newRequest(fullUrl, true, callBack);
        if (builder != null) {
            send(builder.get().build(), callBack);
        }
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        Request.Builder builder = newRequest(url, true, callBack);
        if (builder != null) {
            send(builder.post(paramsBody(params)).build(), callBack);
        }
    }

    /**
     * 与 post 相同，但不带 addHeader 设置的请求头。
     */
    public void postNoHeader(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        Request.Builder builder = newRequest(url, false, callBack);
        if (builder != null) {
            send(builder.post(paramsBody(params)).build(), callBack);
        }
    }

    /**
     * 把 entity 原样作为请求体发送。contentType 为 null 时用 entity 自己的类型
     * （如 MultipartEntity 的 multipart/form-data; boundary=...）。
     */
    public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<String> callBack) {
        RequestBody body;
        try {
            body = entityBody(entity, contentType);
        } catch (IOException e) {
            // This failure and those from newRequest call onFailure synchronously on the caller's
            // thread with no onStart, unlike failures that arrive later through HttpHandler.
            fail(callBack, e);
            return;
        }
        Request.Builder builder = newRequest(url, true, callBack);
        if (builder != null) {
            send(builder.post(body).build(), callBack);
        }
    }

    /**
     * url 不是合法的 http/https 地址（如主机还没配置）时直接回调 onFailure，返回 null。
     */
    private Request.Builder newRequest(String url, boolean withHeaders, AjaxCallBack<String> callBack) {
        Request.Builder builder;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse or whose scheme is
            // not http or https.
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            fail(callBack, e);
            return null;
        }
        if (withHeaders) {
            for (Map.Entry<String, String> entry : clientHeaderMap.entrySet()) {
                // header() replaces any same-named header already on the builder.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static void fail(AjaxCallBack<String> callBack, Throwable t) {
        if (callBack != null) {
            // errorNo 0 marks a failure with no HTTP status; the message may be null.
            callBack.onFailure(t, 0, t.getMessage());
        }
    }

    private static RequestBody paramsBody(AjaxParams params) {
        if (params == null) {
            // OkHttp requires a body for POST, so missing params become an empty body with no
            // content type.
            return RequestBody.create(null, new byte[0]);
        }
        return params.getRequestBody();
    }

    private static RequestBody entityBody(HttpEntity entity, String contentType) throws IOException {
        String type = contentType;
        if (type == null) {
            Header header = entity.getContentType();
            // With neither an explicit type nor one on the entity, the body is sent without a
            // Content-Type.
            type = header != null ? header.getValue() : null;
        }
        // The whole entity is buffered in memory before sending.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return RequestBody.create(type != null ? MediaType.parse(type) : null, out.toByteArray());
    }

    private void send(Request request, AjaxCallBack<String> callBack) {
        // Each request gets its own handler, with the client and retry count current at this
        // moment.
        new HttpHandler<String>(client, retryCount, callBack).execute(request);
    }
}
