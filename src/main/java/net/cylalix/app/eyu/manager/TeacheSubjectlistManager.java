/*
 * Converts two JSON arrays from user info to typed lists and back with Gson, sharing one parse
 * helper that returns an empty list instead of null.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.TeacheSubject;

/**
 * 用户信息里的任教班级（teachesubjectlist）和新版班级（newGroups）两个 JSON 数组的解析与生成。
 * 解析失败或文本为空时返回空列表。
 */
public class TeacheSubjectlistManager {

    public static List<TeacheSubject> paserTeachesubjects(String strResult) {
        // The anonymous TypeToken subclass captures List<TeacheSubject> at this call site;
        // building it inside parse would only see the erased T.
        return parse(strResult, new TypeToken<List<TeacheSubject>>() {
        });
    }

    public static List<NewGroupsBean> paserNewGroups(String strResult) {
        return parse(strResult, new TypeToken<List<NewGroupsBean>>() {
        });
    }

    /**
     * 与 paserNewGroups 相反：把班级列表写回 newGroups 的 JSON 文本。
     */
    public static String crateNewGroupsString(List<NewGroupsBean> beans) {
        // Gson writes a null list as the text "null", which paserNewGroups reads back as an empty
        // list.
        return new Gson().toJson(beans);
    }

    private static <T> List<T> parse(String strResult, TypeToken<List<T>> type) {
        List<T> list = null;
        if (!TextUtils.isEmpty(strResult)) {
            try {
                list = new Gson().fromJson(strResult, type.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<T>();
    }
}
