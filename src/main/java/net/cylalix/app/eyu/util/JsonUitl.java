package net.cylalix.app.eyu.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class JsonUitl {

    /**
     * 把对象列表写成 JSON 数组文本，便于存进 SharedPreferences。
     */
    public static String objectToString(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject object : list) {
            array.put(object);
        }
        return array.toString();
    }
}
