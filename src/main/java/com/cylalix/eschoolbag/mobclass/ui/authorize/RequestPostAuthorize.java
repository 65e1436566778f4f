/*
 * Sends the attend-authorization request for the current guid and reports the outcome once to the
 * listener inherited from RequestBean. execute and executeCancel build the same POST and differ
 * only in the entry value, "1" or "2". Both tag it with the endpoint, so cancelRequest aborts
 * whichever is in flight. A "result" of "000000" maps to onSuccess, any other code or malformed
 * JSON to onFailure, and a transport error to onNetError. An empty body reports nothing, and
 * nothing here retries.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostAuthorize extends RequestBean {

    public void execute() {
        PostRequest request = OkHttpUtils.post(AuthActions.POST_AUTH_ATTEND);
        // The tag is the key cancelRequest later passes to cancelTag.
        request.tag(AuthActions.POST_AUTH_ATTEND);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        request.headers(headers);
        try {
            JSONObject json = new JSONObject();
            json.put("guid", super.guid);
            // entry "1" is the only difference from the body executeCancel sends.
            json.put("entry","1");
            request.postJson(json.toString());
            CCLog.d(TAG, AuthActions.POST_AUTH_ATTEND);
            CCLog.d(TAG, json.toString());
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean b, String result, Request request, @Nullable Response response) {
                    // Logged before the empty check, so empty replies still appear in the log.
                    CCLog.d(TAG, "onSuccess: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws when the key is absent, and the catch turns that
                            // into onFailure.
                            if (jsonObject.getString("result").equals("000000")) {
                                onSuccess();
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
            // If building the body throws, nothing is sent and the listener is never called.
            e.printStackTrace();
        }
    }

    public void executeCancel() {
        PostRequest request = OkHttpUtils.post(AuthActions.POST_AUTH_ATTEND);
        request.tag(AuthActions.POST_AUTH_ATTEND);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        request.headers(headers);
        try {
            JSONObject json = new JSONObject();
            json.put("guid", super.guid);
            // "2" here versus "1" in execute.
            json.put("entry","2");
            request.postJson(json.toString());
            CCLog.d(TAG, AuthActions.POST_AUTH_ATTEND);
            CCLog.d(TAG, json.toString());
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean b, String result, Request request, @Nullable Response response) {
                    CCLog.d(TAG, "onSuccess: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("result").equals("000000")) {
                                onSuccess();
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

    private void onSuccess() {
        if (onAuthListener != null) {
            // Success passes an empty string; the server's reply is not forwarded.
            onAuthListener.onSuccess("");
        }
    }

    private void onFailure() {
        if (onAuthListener != null) {
            onAuthListener.onFailure();
        }
    }

    private void onNetError() {
        if (onAuthListener != null) {
            onAuthListener.onNetError();
        }
    }
    public void cancelRequest() {
        // Cancels by tag, so it stops a pending execute or executeCancel alike.
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_AUTH_ATTEND);
    }
}
