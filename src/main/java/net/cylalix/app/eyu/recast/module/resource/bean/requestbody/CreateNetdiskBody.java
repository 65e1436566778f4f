/*
 * Request body for opening a personal netdisk; it carries only the user id.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 开通个人网盘（createNetdisk）的请求体。
 */
public class CreateNetdiskBody implements Serializable {

    public String userId;

    public CreateNetdiskBody(String userId) {
        this.userId = userId;
    }
}
