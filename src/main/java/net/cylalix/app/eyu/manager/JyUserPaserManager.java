/*
 * Reads a JSON array of child records into JyUser objects, restoring each child's selection flag.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析家长账号下的孩子列表（JyUser.getChilds() 中的 JSON 数组），每个孩子是一个 JyUser。
 */
public class JyUserPaserManager {

    /**
     * 空串或格式不对时返回空列表；单个孩子缺少必要字段时跳过该孩子。
     */
    public static List<JyUser> parser(String childs) {
        List<JyUser> users = new ArrayList<>();
        if (TextUtils.isEmpty(childs)) {
            return users;
        }
        try {
            // Only this constructor can fail outside the inner try, so malformed text gives an
            // empty list.
            JSONArray array = new JSONArray(childs);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for entries that are not objects, so those entries
                // are skipped.
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                try {
                    JyUser child = JyUser.parseJSONNotSave(object);
                    // A child record without childIsSelect counts as not selected.
                    child.setChildIsSelect(object.optBoolean("childIsSelect", false));
                    users.add(child);
                } catch (Exception e) {
                    Log.w("JyUserPaserManager", "skip child: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }
}
