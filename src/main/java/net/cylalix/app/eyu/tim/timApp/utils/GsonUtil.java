/*
 * Parses a JSON array string into a list of objects of the given class, converting one element at
 * a time.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.utils.lib_mgson.MGson;

/**
 * JSON 数组解析
 */
public class GsonUtil {

    private GsonUtil() {
    }

    /**
     * 把 JSON 数组文本解析为指定类型的列表；空文本得到空列表
     */
    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Null or blank text gives an empty list. Any other text must be a JSON array, or the
        // parse or getAsJsonArray throws to the caller.
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(MGson.newGson().fromJson(element, clazz));
        }
        return list;
    }
}
