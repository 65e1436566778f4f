/*
 * Parses text into a JSONObject. Null, empty or invalid input, including a JSON array, gives null.
 */
package net.cylalix.app.eyu.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * 解析为 JSONObject；null、空串或不是 JSON 对象时返回 null。
     */
    public static JSONObject stringToJsonObject(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }
}
