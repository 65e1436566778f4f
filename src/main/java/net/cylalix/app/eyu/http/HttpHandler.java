/*
 * Runs one request through the project's AsyncTask. onPreExecute calls onStart, and doInBackground
 * makes up to retryCount + 1 attempts, returning the body text for a 2xx reply or an IOException
 * otherwise. Each chunk read is published to onLoading. onPostExecute tells success from failure
 * by the result's type, with errorNo carrying the status between the two steps.
 */
package net.cylalix.app.eyu.http;

import net.cylalix.app.eyu.http.async.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 执行一次 FinalHttp 请求的任务：在后台线程用 OkHttp 发送请求、读取响应体，
 * 在主线程把 onStart / onLoading / onSuccess / onFailure 交给 AjaxCallBack。
 * IOException 时按 retryCount 重发。
 */
public class HttpHandler<T> extends AsyncTask<Request, Long, Object> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final OkHttpClient client;
    private final int retryCount;
    private final AjaxCallBack<T> callBack;
    private int errorNo;

    public HttpHandler(OkHttpClient client, int retryCount, AjaxCallBack<T> callBack) {
        this.client = client;
        this.retryCount = retryCount;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @Override
    protected Object doInBackground(Request... requests) {
        Request request = requests[0];
        IOException lastError = null;
        // E.g. retryCount 3 allows attempts i = 0 to 3, four in all; cancellation is checked only
        // between attempts.
        for (int i = 0; i <= retryCount && !isCancelled(); i++) {
            try {
                Response response = client.newCall(request).execute();
                try {
                    // A non-2xx reply ends the loop without retrying, e.g. a 404 sets errorNo to
                    // 404.
                    if (!response.isSuccessful()) {
                        errorNo = response.code();
                        return new IOException(response.code() + " " + response.message());
                    }
                    return readBody(response.body());
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                // An IOException while reading the body also lands here, so the whole request is
                // resent and progress restarts from 0.
                lastError = e;
            }
        }
        // Reached only when every attempt failed with an IOException or cancellation stopped the
        // loop; if no attempt was made, the error is "canceled".
        errorNo = 0;
        return lastError != null ? lastError : new IOException("canceled");
    }

    private String readBody(ResponseBody body) throws IOException {
        if (body == null) {
            return "";
        }
        long count = body.contentLength();
        InputStream in = body.byteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long current = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            current += len;
            // With full reads, a 20000-byte body publishes (20000, 8192), (20000, 16384), then
            // (20000, 20000).
            publishProgress(count, current);
        }
        MediaType type = body.contentType();
        // Uses the charset named in Content-Type, e.g. charset=GBK, and UTF-8 when none is given.
        Charset charset = type != null ? type.charset(UTF_8) : UTF_8;
        return new String(out.toByteArray(), charset);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callBack != null) {
            callBack.onLoading(values[0], values[1]);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        if (callBack == null) {
            return;
        }
        if (result instanceof Throwable) {
            Throwable t = (Throwable) result;
            callBack.onFailure(t, errorNo, t.getMessage());
        } else {
            // FinalHttp creates handlers only with T = String, which matches the text returned by
            // readBody.
            callBack.onSuccess((T) result);
        }
    }
}
