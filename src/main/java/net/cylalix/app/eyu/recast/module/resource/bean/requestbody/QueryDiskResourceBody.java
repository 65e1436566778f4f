/*
 * Request body for a paged query of the items in one netdisk folder.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 分页查询网盘目录下的资源（queryDiskResource）的请求体，每页 20 条。
 */
public class QueryDiskResourceBody implements Serializable {

    public String userId;
    public String parentId;
    public int pageNo;
    public int pageSize;

    public QueryDiskResourceBody(String userId, String parentId, int pageNo) {
        this.userId = userId;
        this.parentId = parentId;
        this.pageNo = pageNo;
        // The page size is always 20, so callers choose only the page. MoveFileActivity asks for
        // page 1.
        this.pageSize = 20;
    }
}
