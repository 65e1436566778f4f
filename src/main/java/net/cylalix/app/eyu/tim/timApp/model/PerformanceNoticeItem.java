/*
 * Extracts a score id and title from a score notice custom message, and returns null when the JSON
 * cannot be parsed.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import org.json.JSONObject;

/**
 * 成绩通知推送（自定义消息 type 9）
 */
public class PerformanceNoticeItem {
    public String scoreid;
    public String title;

    /**
     * 由自定义消息的 actionParam 解析（成绩信息在其 data 中，没有 data 时取 actionParam 本身），失败时返回 null
     */
    public static PerformanceNoticeItem convert(CustomMessage customMessage) {
        try {
            // Parses twice, because getData is JSON whose actionParam field is itself a JSON
            // string, e.g. {"actionParam":"{...}"}; a missing actionParam cannot be parsed and
            // ends in the catch.
            JSONObject param = new JSONObject(new JSONObject(customMessage.getData()).optString("actionParam"));
            JSONObject data = param.optJSONObject("data");
            if (data == null) {
                data = param;
            }
            PerformanceNoticeItem item = new PerformanceNoticeItem();
            // Missing keys do not throw, so an item is returned even when both fields are absent.
            item.scoreid = data.optString("scoreid");
            item.title = data.optString("title");
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
