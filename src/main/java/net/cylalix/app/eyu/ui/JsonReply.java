/*
 * Turns web load callbacks into JSON handling for a BaseActivity. OnStart shows the progress
 * dialog, and OnError and OnEnd dismiss it. OnEnd parses the text and passes it to onReply.
 * Subclasses override onOk to handle success, or onReply to handle every reply themselves.
 */
package net.cylalix.app.eyu.ui;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 学校服务器的 JSON 回复，请求期间显示页面的进度框：result 为 "000000" 时 onOk，否则提示回复的 desc
 * （没有时提示 failure）；网络出错时提示错误，回复不是 JSON 时提示 failure。
 */
public abstract class JsonReply implements AbstractWebLoadManager.OnWebLoadListener<String> {

    private final BaseActivity activity;
    private final String failure;

    public JsonReply(BaseActivity activity, String failure) {
        this.activity = activity;
        this.failure = failure;
    }

    /** 成功的回复。 */
    protected void onOk(JSONObject reply) {
    }

    /** 收到的回复，result 是原文。 */
    protected void onReply(JSONObject reply, String result) {
        // result must be exactly the string "000000"; a missing field reads as "" and counts as a
        // failure.
        if ("000000".equals(reply.optString("result"))) {
            onOk(reply);
        } else {
            ToastUtil.showToast(activity, reply.optString("desc", failure));
        }
    }

    @Override
    public void OnStart() {
        activity.showDialog();
    }

    @Override
    public void OnError(String error) {
        activity.dismissdialog();
        ToastUtil.showToast(activity, error);
    }

    @Override
    public void OnEnd(String result) {
        activity.dismissdialog();
        JSONObject reply;
        try {
            // Text that is not a JSON object, including a JSON array, shows the failure toast and
            // skips onReply.
            reply = new JSONObject(result);
        } catch (Exception e) {
            ToastUtil.showToast(activity, failure);
            return;
        }
        onReply(reply, result);
    }
}
