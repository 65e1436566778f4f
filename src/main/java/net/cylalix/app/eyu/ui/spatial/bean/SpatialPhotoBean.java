/*
 * Parses a photo array into id, image url and upload time entries for the album grid.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册中的一张照片：ID、图片地址、上传时间 uploadTimeStr；section 为按上传时间分组的组号（粘性页头用）。
 */
public class SpatialPhotoBean implements Serializable {

    public String id;
    public String imgurl;
    public String uploadTimeStr;
    /**
     * paserList never sets section, so it stays 0 until the grouping code assigns it.
     */
    public int section;

    /**
     * A null array yields an empty list; entries that are not objects are skipped and missing keys
     * become empty strings.
     */
    public static List<SpatialPhotoBean> paserList(JSONArray array) {
        List<SpatialPhotoBean> list = new ArrayList<SpatialPhotoBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                SpatialPhotoBean bean = new SpatialPhotoBean();
                bean.id = json.optString("id");
                bean.imgurl = json.optString("imgurl");
                bean.uploadTimeStr = json.optString("uploadTimeStr");
                list.add(bean);
            }
        }
        return list;
    }
}
