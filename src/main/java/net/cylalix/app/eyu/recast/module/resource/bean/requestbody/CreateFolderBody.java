/*
 * Request body for creating a netdisk folder. It has a personal form and a class form.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 新建网盘目录（createFolderJxb）的请求体。班级网盘的目录另带创建人 creatorId 和 ownerType（"1" 为班级）。
 */
public class CreateFolderBody implements Serializable {

    public String dirName;
    public String parentId;
    public String creatorId;
    public String userId;
    public String ownerType;

    /**
     * The personal form: creatorId and ownerType stay null.
     */
    public CreateFolderBody(String dirName, String parentId, String userId) {
        this.dirName = dirName;
        this.parentId = parentId;
        this.userId = userId;
    }

    /**
     * The class form: it adds the creator and ownerType; ownerType "1" marks the folder as a class
     * folder.
     */
    public CreateFolderBody(String dirName, String parentId, String creatorId, String userId, String ownerType) {
        this.dirName = dirName;
        this.parentId = parentId;
        this.creatorId = creatorId;
        this.userId = userId;
        this.ownerType = ownerType;
    }
}
