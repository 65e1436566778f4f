/*
 * Response of a net disk folder query: a result code, a description and a nested Data with the
 * page's resources and the overall item count.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 查询网盘资源的返回：data.totalCount 为总数，data.list 为本页资源。
 */
public class QueryDiskResourceResult implements Serializable {

    private String result;
    private String desc;
    private Data data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Number of items across all pages; MyResourcesSpatialFragment divides it by its page size
         * of 20, rounding up, to get the page count.
         */
        private int totalCount;
        private List<ResourcesBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ResourcesBean> getList() {
            return list;
        }
    }
}
