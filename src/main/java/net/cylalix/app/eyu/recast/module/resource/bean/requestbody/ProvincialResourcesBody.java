/*
 * Request body for a paged query of provincial resources in one textbook chapter.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.io.Serializable;

/**
 * 查询省级资源（listZJResourcePage）的请求体：教材一个章节的资源，分页。
 */
public class ProvincialResourcesBody implements Serializable {

    public String courseChapterId;
    /**
     * The page number to fetch; the caller also chooses the page size.
     */
    public int pageNo;
    public int pageSize;

    public ProvincialResourcesBody(String courseChapterId, int pageNo, int pageSize) {
        this.courseChapterId = courseChapterId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
