package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * 省级资源列表的返回。
 */
public class ProvincialResourcesResult implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
