/*
 * Two text helpers for homework requests: one undoes escaped slashes in JSON text, and one reads
 * the resource URL from an upload reply.
 */
package net.cylalix.app.eyu.ui.work;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业模块的文本工具。
 */
public class WorkUtil {

    /**
     * JSONObject.toString() 会把 "/" 转义成 "\/"，发给作业服务前还原，例如 "http:\/\/a" 变为 "http://a"。
     */
    public static String replaceCharacter(String json) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        return json.replace("\\/", "/");
    }

    /**
     * 从文件上传的返回 JSON 中取资源地址 resourceUrl；不是 JSON 或没有该字段时返回 ""。
     */
    public static String getResourceId(String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives "" when resourceUrl is absent. The value returned is this URL, not a
            // separate id field.
            return jsonObject.optString("resourceUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
