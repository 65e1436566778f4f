/*
 * Turns an album array from the server into id and name pairs, which feed the album row and the
 * photo presenter's album id.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间相册：ID 和名称。
 */
public class SpatialAlbumBean implements Serializable {

    public String id;
    public String name;

    /**
     * Returns an empty list for a null array and skips entries that are not objects; a missing id
     * or name becomes an empty string through optString.
     */
    public static List<SpatialAlbumBean> paserList(JSONArray array) {
        List<SpatialAlbumBean> list = new ArrayList<SpatialAlbumBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                SpatialAlbumBean bean = new SpatialAlbumBean();
                bean.id = json.optString("id");
                bean.name = json.optString("name");
                list.add(bean);
            }
        }
        return list;
    }
}
