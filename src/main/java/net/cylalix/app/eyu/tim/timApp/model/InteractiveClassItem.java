/*
 * Parses the interactive class push carried by a custom message into a title and a list of records
 * via MGson, and keeps the raw actionParam text in data.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONObject;

/**
 * 互动课堂记录推送（自定义消息 type 38）：title 为课堂名称，msg 为课堂中的各项记录，data 为推送原文
 */
public class InteractiveClassItem implements Serializable {
    public String title;
    public List<InteractiveClass> msg;
    public String data;

    /**
     * 由自定义消息的 actionParam 解析，失败时返回 null
     */
    public static InteractiveClassItem convert(CustomMessage customMessage) {
        try {
            String param = new JSONObject(customMessage.getData()).optString("actionParam");
            InteractiveClassItem item = MGson.newGson().fromJson(param, InteractiveClassItem.class);
            // When the JSON has no data field of its own, data keeps the whole actionParam string,
            // so the raw payload stays available.
            if (item != null && item.data == null) {
                item.data = param;
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
