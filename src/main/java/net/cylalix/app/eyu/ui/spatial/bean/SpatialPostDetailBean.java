/*
 * Keeps a trend detail as its id plus the whole JSON object as text.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 空间动态详情（info），原样保留为 JSON 文本，id 为动态 ID。
 */
public class SpatialPostDetailBean implements Serializable {

    public String id;
    public String info;

    public static SpatialPostDetailBean paserBean(JSONObject json) {
        SpatialPostDetailBean bean = new SpatialPostDetailBean();
        // A null json leaves both id and info null instead of failing.
        if (json != null) {
            bean.id = json.optString("id");
            bean.info = json.toString();
        }
        return bean;
    }
}
