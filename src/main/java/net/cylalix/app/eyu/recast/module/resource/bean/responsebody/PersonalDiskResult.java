/*
 * Holds the result code and description returned by the personal net disk query, exposed only
 * through getters.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * 查询个人网盘的返回。
 */
public class PersonalDiskResult implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
