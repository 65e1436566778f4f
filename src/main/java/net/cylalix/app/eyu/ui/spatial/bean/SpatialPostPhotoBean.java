/*
 * Wraps the server path of one uploaded image; paserBean leaves localPath for the caller to fill.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 上传到空间的一张图片：服务器上的地址 fileSrc，以及上传前的本地路径 localPath。
 */
public class SpatialPostPhotoBean implements Serializable {

    public String fileSrc;
    public String localPath;

    public static SpatialPostPhotoBean paserBean(JSONObject json) {
        SpatialPostPhotoBean bean = new SpatialPostPhotoBean();
        // json must not be null here; a missing fileSrc gives an empty string.
        bean.fileSrc = json.optString("fileSrc");
        return bean;
    }
}
