/*
 * Models a paged task list as three nested levels. MsgHibitBean holds one PageVOBean, which holds
 * a list of EntityListBean items. Every level is serializable and has getters only, so instances
 * are built by reflection-based mapping. MsgSquareBean.ListBean reuses EntityListBean as its item
 * type.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 习惯养成任务的分页列表（字段与 JSON 键同名）。
 */
public class MsgHibitBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response omits pageVO, so check it before calling getEntityList.
     */
    private PageVOBean pageVO;

    public PageVOBean getPageVO() {
        return pageVO;
    }

    /**
     * Static nested, so it can be created without an outer instance, as reflective mappers
     * require.
     */
    public static class PageVOBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null, not empty, when the key is absent.
         */
        private List<EntityListBean> entityList;

        public List<EntityListBean> getEntityList() {
            return entityList;
        }

        /**
         * 一项习惯养成任务。
         */
        public static class EntityListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * All seventeen fields are strings, including the three time fields, so no date
             * parsing or validation happens in this class.
             */
            private String id;
            private String type;
            private String classId;
            private String className;
            /**
             * name, title, createPersonName and createUserName are separate values. None falls
             * back to another when empty.
             */
            private String name;
            private String title;
            private String subjectName;
            private String teacherName;
            private String taskTheme;
            private String taskContent;
            private String createPersonName;
            private String createUserName;
            /**
             * Time values stay as raw text in whatever format the response uses.
             */
            private String addTime;
            private String createTime;
            private String endTime;
            private String bgImage;
            /**
             * MsgSquareBean.ListBean inherits these fields, so adding one here also adds it to
             * square items.
             */
            private String url;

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

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTaskTheme() {
                return taskTheme;
            }

            public String getTaskContent() {
                return taskContent;
            }

            public String getCreatePersonName() {
                return createPersonName;
            }

            public String getCreateUserName() {
                return createUserName;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getBgImage() {
                return bgImage;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
