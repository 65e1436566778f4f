/*
 * Serializable wrapper around a list of school periods, each an id and name pair exposed only
 * through getters.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学段列表（小学、初中……），由 MessageBoxManager.getXueduanList 取得。
 */
public class XueduanBean implements Serializable {

    /**
     * Null unless set from outside, since nothing here assigns it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String periodId;
        private String periodName;

        public String getPeriodId() {
            return periodId;
        }

        public String getPeriodName() {
            return periodName;
        }
    }
}
