/*
 * Serializable wrapper around a list of subjects, each an id and name pair reached only through
 * getters.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个学段下的学科列表，由 MessageBoxManager.getSingleSubjectList 取得。
 */
public class TeachSubjectBean implements Serializable {

    /**
     * Null until something sets it, since the class never assigns it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
