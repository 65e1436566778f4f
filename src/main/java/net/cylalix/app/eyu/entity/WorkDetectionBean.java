/*
 * Nested serializable model of a task list response. The outer object holds a DataBean, which
 * holds a list of ListBean items; each item is a read-only record of one task's id, type, class,
 * teacher, subject, title and creation time.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业检测任务列表（字段与 JSON 键同名）。
 */
public class WorkDetectionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be null; callers walking getData().getList() need to check both levels.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * There is no setter or initializer here, so it is null unless filled from outside the
         * class, e.g. by reflection.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一项作业检测任务（不是习惯养成任务：列表按类型区分两者）。
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String id;
            /**
             * Raw type text; telling this kind of task from others is left to callers comparing
             * this value.
             */
            private String type;
            private String classId;
            private String className;
            private String teacherName;
            private String subjectName;
            private String title;
            private String createTime;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
