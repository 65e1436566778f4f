/*
 * Posts the login credentials held in RequestBean and tells the listener whether the server
 * accepted them. execute builds a JSON body from the guid, account, both password fields and the
 * two platform codes. The reply's "result" code picks the handler: "000000" goes to onPostSuccess,
 * any other code or bad JSON to onPostFailure, and a transport error to onPostNetError. Each
 * handler forwards to onAuthListener only when it is set.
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

public class RequestPostLogin extends RequestBean {
    public void execute() {
        PostRequest request = OkHttpUtils.post(AuthActions.POST_LOGIN);
        request.tag(AuthActions.POST_LOGIN);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        request.headers(headers);
        try {
            JSONObject json = new JSONObject();
            // Values come straight from RequestBean fields, so they must be set before execute; a
            // field left null is dropped from the body, since JSONObject.put with a null value
            // removes the key.
            json.put("guid", super.guid);
            json.put("account", super.account);
            json.put("password", super.password);
            json.put("desPassword", super.desPassword);
            json.put("userPlatformCode", super.userPlatformCode);
            json.put("loginPlatformCode", super.loginPlatformCode);
            request.postJson(json.toString());
            // Only the endpoint is logged, not the body holding the credentials.
            CCLog.d(TAG, AuthActions.POST_LOGIN);
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                    // An empty reply body calls no listener method, so the caller hears nothing
                    // for it.
                    if (!TextUtils.isEmpty(result)) {
                        CCLog.d(TAG, "onSuccess: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.getString("result").equals("000000")){
                                onPostSuccess();
                            }else {
                                onPostFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onPostFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    onPostNetError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPostSuccess() {
        if (onAuthListener != null) {
            // The listener receives an empty string, not the server's reply.
            onAuthListener.onSuccess("");
        }
    }
    private void onPostFailure() {
        if (onAuthListener != null) {
            onAuthListener.onFailure();
        }
    }
    private void onPostNetError() {
        if (onAuthListener != null) {
            onAuthListener.onNetError();
        }
    }

    public void cancelRequest() {
        // Cancels by the endpoint tag set in execute, aborting any in-flight login.
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_LOGIN);
    }
}
