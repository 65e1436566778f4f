/*
 * Polls the user-info endpoint about once a second until a reply shows the board entry is
 * authorized. start clears any queued poll and schedules one on a main-looper Handler. When the
 * delayed message fires, execute posts the guid. Each outcome short of authorization schedules the
 * next poll through loop: a server failure code, a network error, an unparsable reply, or a
 * not-yet-authorized reply. Polling ends when the listener is told of an authorized entry, on stop
 * or cancelRequest, or when the reply body is empty, since that case schedules nothing.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetClassInfo extends RequestBean {

    /**
     * Delay in milliseconds between one reply and the next poll; start also waits this long before
     * the first request.
     */
    private long HEARTBEAT = 1000L;
    private static final int MSG_TIMEOUT = 1;
    /**
     * Each calling thread gets its own Handler, all bound to the main looper, so execute always
     * runs on the main thread. start, stop and cancelRequest must run on the same thread for stop
     * to reach the handler holding the queued message.
     */
    private ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TIMEOUT:
                            RequestGetClassInfo m = (RequestGetClassInfo)msg.obj;
                            if (m != null) {
                                execute();
                            }
                            break;
                    }
                }
            };
        }
    };
    public void start() {
        // Clearing a queued MSG_TIMEOUT first means repeated start calls don't stack extra polls.
        stop();
        loop();
    }
    public void stop() {
        Handler handler = sPrivateHandler.get();
        handler.removeMessages(MSG_TIMEOUT);
    }
    private void loop() {
        Handler handler = sPrivateHandler.get();
        // The message carries this instance, and handleMessage checks it is non-null before
        // calling execute.
        Message m = handler.obtainMessage(MSG_TIMEOUT, this);
        handler.sendMessageDelayed(m, HEARTBEAT);
    }
    public void execute() {
        PostRequest request = OkHttpUtils.post(AuthActions.POST_USERINFO);
        request.tag(AuthActions.POST_USERINFO);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        request.headers(headers);
        try {
            JSONObject json = new JSONObject();
            json.put("guid", super.guid);
            request.postJson(json.toString());
            CCLog.d(TAG, AuthActions.POST_USERINFO);
            CCLog.d(TAG, json.toString());
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean b, String result, Request request, @Nullable Response response) {
                    // An empty body triggers neither a callback nor loop, so polling stops here.
                    if (!TextUtils.isEmpty(result)) {
                        CCLog.d(TAG, "onSuccess: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when "result" is missing, which lands
                            // in onFailure and schedules a retry.
                            if (jsonObject.getString("result").equals("000000")) {
                                onSuccess(result);
                            } else {
                                onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    onNetError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void onSuccess(String result) {
        AuthClassBean bean = new Gson().fromJson(result, AuthClassBean.class);
        try {
            if (bean.getResult().equals("000000")) {
                // Any boardEntry other than "0", null included, counts as authorized: the listener
                // is told and the return skips loop, ending polling. With "0", a loginStatus of
                // "1" notifies the listener, yet polling continues.
                if (!"0".equals(bean.getBoardEntry())) {
                    //已授权
                    if (onAuthListener != null) {
                        onAuthListener.onSuccess(result);
                    }
                    return;
                } else {
                    //未授权
                    if ("1".equals(bean.getLoginStatus())) {
                        if (onAuthListener != null) {
                            onAuthListener.onSuccess(result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A null result field throws here and is caught. The early return matters because
            // onFailure has already scheduled the next poll, and falling through to loop would
            // queue a second one.
            e.printStackTrace();
            onFailure();
            CCToast.toastOnce(AppContext.getString(R.string.json_parse_error));
            return;
        }
        // Reached on every path except the authorized return and the failure path above.
        loop();
    }

    private void onFailure() {
        loop();
    }

    private void onNetError() {
        loop();
    }

    public void cancelRequest() {
        // stop drops the queued poll, and cancelTag aborts any in-flight request tagged with the
        // endpoint.
        stop();
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_USERINFO);
    }
}
