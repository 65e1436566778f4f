/*
 * Converts a message's attachment list to and from a JSON array string so greenDAO can store it in
 * a single text column; each element goes through MsgAttachmentBean's own JSON parse and build
 * methods.
 */
package net.cylalix.app.eyu.tim.converent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 附件集合转换器
 */
// 字段类型转换器,展示的时候str转List
    public class MsgAttachmentConverent implements PropertyConverter<List<MsgAttachmentBean>, String> {

        @Override
        public List<MsgAttachmentBean> convertToEntityProperty(String databaseValue) {
            // Always returns a non-null list: a null or empty column value yields an empty list.
            List<MsgAttachmentBean> list = new ArrayList<>();

            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    JSONArray jsonArray = new JSONArray(databaseValue);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(MsgAttachmentBean.parseJson(jsonArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // A malformed value stops parsing here, so the list keeps only the attachments
                    // read before the error.
                    e.printStackTrace();
                }
            }

            return list;
        }

        @Override
        public String convertToDatabaseValue(List<MsgAttachmentBean> entityProperty) {
            String msg = "";

            // Null or empty lists are stored as an empty string, which reads back as an empty
            // list.
            if (entityProperty != null && entityProperty.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < entityProperty.size(); i++) {
                    try {
                        jsonArray.put(entityProperty.get(i).getJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                msg = jsonArray.toString();
            }
            return msg;
        }
    }
