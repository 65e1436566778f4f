/*
 * Base QQ SDK callback that filters responses: only a non-empty JSONObject reaches the subclass's
 * doComplete. Errors and cancellations are only logged.
 */
package net.cylalix.app.eyu.ui.login;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权/取用户信息的回调：返回内容是非空的 JSONObject 时交给 doComplete，其余情况只记日志。
 */
public abstract class QQBaseUIListener implements IUiListener {

    private static final String TAG = "QQBaseUIListener";

    @Override
    public void onComplete(Object response) {
        // A null response fails the instanceof check, so null, non-JSON objects and an empty JSON
        // object all stop here.
        if (!(response instanceof JSONObject) || ((JSONObject) response).length() == 0) {
            Log.w(TAG, "QQ 返回为空，登录失败");
            return;
        }
        doComplete((JSONObject) response);
    }

    protected abstract void doComplete(JSONObject response);

    @Override
    public void onError(UiError e) {
        // A null error is logged with empty details.
        Log.w(TAG, "QQ onError: " + (e == null ? "" : e.errorCode + " " + e.errorMessage));
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "QQ onCancel");
    }
}
