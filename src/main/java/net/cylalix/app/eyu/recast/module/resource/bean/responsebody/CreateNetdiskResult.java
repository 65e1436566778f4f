/*
 * Reply for opening a netdisk, holding a result code and a description.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * 开通个人网盘的返回。
 */
public class CreateNetdiskResult implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
