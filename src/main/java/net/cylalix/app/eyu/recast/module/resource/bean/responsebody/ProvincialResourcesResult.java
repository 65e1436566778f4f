/*
 * Response of the provincial resource list: a result code, a description and a nested Data whose
 * list holds the resources of the requested page.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 省级资源列表的返回：data.list 为本页资源。
 */
public class ProvincialResourcesResult implements Serializable {

    private String result;
    private String desc;
    /**
     * May be null; TextbookResListFragment checks it before reading the list.
     */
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
        private List<ResourcesBean> list;

        public List<ResourcesBean> getList() {
            return list;
        }
    }
}
