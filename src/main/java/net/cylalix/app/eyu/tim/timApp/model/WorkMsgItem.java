/*
 * Builds the title and description of a type 91 push from a custom message's JSON. The receiver is
 * taken from the signed-in user, not from the message.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.entity.JyUser;

import org.json.JSONObject;

/**
 * 导学检测推送（自定义消息 type 91）：title 为标题，desc 为说明，personId 为接收人
 */
public class WorkMsgItem {
    public String title;
    public String desc;
    public String personId;

    /**
     * 由自定义消息的 actionParam 解析（内容在其 data 中，没有 data 时取 actionParam 本身），失败时返回 null
     */
    public static WorkMsgItem convert(CustomMessage customMessage, JyUser jyUser) {
        try {
            // actionParam holds JSON as a string, so it is parsed a second time. A missing
            // actionParam gives an empty string, which fails to parse and makes the method return
            // null.
            JSONObject param = new JSONObject(new JSONObject(customMessage.getData()).optString("actionParam"));
            JSONObject data = param.optJSONObject("data");
            if (data == null) {
                data = param;
            }
            WorkMsgItem item = new WorkMsgItem();
            item.title = data.optString("title");
            item.desc = data.optString("desc");
            // A null user leaves personId null instead of failing.
            item.personId = jyUser == null ? null : jyUser.getPersonid();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
