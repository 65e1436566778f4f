/*
 * Turns a JSON array of classes into a ClassEntity list with Gson.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.ClassEntity;

/**
 * 解析用户信息中的 classEntitys（班级数组的 JSON 文本）。
 */
public class ClassEntitysManager {

    /**
     * 空文本或格式错误时返回空列表，不返回 null。
     */
    public static List<ClassEntity> paserClassEntities(String strResult) {
        List<ClassEntity> list = null;
        if (!TextUtils.isEmpty(strResult)) {
            try {
                list = new Gson().fromJson(strResult, new TypeToken<List<ClassEntity>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        // Gson returns null for input such as the text "null", so this fallback is what keeps the
        // no-null promise.
        return list != null ? list : new ArrayList<ClassEntity>();
    }
}
