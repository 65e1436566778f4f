/*
 * Reply for the play, preview and thumbnail query, holding only a result code and a description.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * 播放/预览地址和缩略图的返回。
 */
public class GetPlayPrevAndThumbUrlResult implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
