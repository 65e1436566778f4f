/*
 * Request body that moves one netdisk item into a folder.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 移动网盘文件（moveFiles）的请求体：把 contentId 这一项移到 parentId 文件夹（"0" 为根目录）。
 */
public class MoveFilesBody implements Serializable {

    public String userId;
    public String contentId;
    public String parentId;

    /**
     * MoveFileActivity passes the current user, the item's contentId and its current folder id,
     * which is "0" at the root.
     */
    public MoveFilesBody(String userId, String contentId, String parentId) {
        this.userId = userId;
        this.contentId = contentId;
        this.parentId = parentId;
    }
}
