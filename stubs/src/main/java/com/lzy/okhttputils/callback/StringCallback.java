// Stand-in for OkHttpUtils 1.x by lzy (com.lzy.okhttputils): StringCallback, the answer as text, called on the main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    /** A 2xx answer; t is its body. */
    public abstract void onResponse(boolean isFromCache, String t, Request request, Response response);

    /** No answer (response null, e the cause), or an answer that is not 2xx. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
