/*
 * Request body for renaming a netdisk folder: the folder's id, its new name and the user.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 网盘目录重命名（renameFolder）的请求体。
 */
public class RenameFolderBody implements Serializable {

    public String dirId;
    public String dirName;
    public String userId;

    public RenameFolderBody(String dirId, String dirName, String userId) {
        this.dirId = dirId;
        this.dirName = dirName;
        this.userId = userId;
    }
}
