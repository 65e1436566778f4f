/*
 * Holds the result code and description of the public resource query, exposed only through
 * getters.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * 他人公开资源的返回。
 */
public class QueryPublicResourceResult implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
