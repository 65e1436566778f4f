/*
 * Carries a newly created netdisk folder so that listening lists can insert it.
 */
package net.cylalix.app.eyu.recast.module.resource.bean;

import java.io.Serializable;

/**
 * 新建的网盘目录（通过 RxBus 通知列表）：目录 ID、上级目录 ID、名称和创建时间。
 */
public class Catalog implements Serializable {

    public String dirId;
    /**
     * The id of the folder the new folder was created in, so a list can tell whether the folder
     * belongs to the level it is showing.
     */
    public String parentId;
    public String dirName;
    public String createTime;

    public Catalog(String dirId, String parentId, String dirName, String createTime) {
        this.dirId = dirId;
        this.parentId = parentId;
        this.dirName = dirName;
        this.createTime = createTime;
    }
}
