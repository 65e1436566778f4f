/*
 * Reply type for gateway calls that return only a result code and a description.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * cms 网关的通用返回：result 为结果码（"000000" 成功），desc 为说明。
 */
public class BaseResponseResult implements Serializable {

    /**
     * There are no setters; deserialization fills these fields, and they stay null if the reply
     * lacks them.
     */
    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
