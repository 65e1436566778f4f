/*
 * Fetches a person's logo address by GET and reduces the reply to a yes or no string.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import org.json.JSONObject;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 查询用户是否已有头像（usermanage/getUserLogoUrl.action）。结果 "1" 有头像，"0" 没有。
 */
public class LogoManager extends AbstractWebLoadManager<String> {

    public void send(String personId) {
        startLoadGet(HttpActions.QUERY_HEAD_EXIST + personId, null);
    }

    @Override
    protected String paserJSON(String string) {
        String url = string.trim();
        try {
            JSONObject json = new JSONObject(url);
            url = json.optString("url", json.optString("logourl", ""));
        } catch (Exception e) {
            // 不是 JSON 时返回内容就是头像地址
        }
        return !TextUtils.isEmpty(url) && url.startsWith("http") ? "1" : "0";
    }
}
