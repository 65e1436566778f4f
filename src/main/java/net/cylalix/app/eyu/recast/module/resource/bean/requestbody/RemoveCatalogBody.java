/*
 * Request body for deleting a netdisk folder, identified by its contentId and the user id.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 删除网盘目录（removeCatalog）的请求体。
 */
public class RemoveCatalogBody implements Serializable {

    public String userId;
    public String contentId;

    public RemoveCatalogBody(String userId, String contentId) {
        this.userId = userId;
        this.contentId = contentId;
    }
}
