/*
 * Collects the data for pushing one resource to classes. The outer class exposes only setters, so
 * its values are read by serializing the whole object rather than field by field. Each
 * ClassInfoBean names one target class by id and display name.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推送资源到班级的请求体：资源 ID 和标题、推送人、目标班级。
 */
public class Share2ClassBean implements Serializable {

    private String resId;
    private String title;
    private String userId;
    private String userName;
    /**
     * One entry per target class; setClassInfo stores the caller's list itself, so later changes
     * the caller makes to that list show up here.
     */
    private List<ClassInfoBean> classInfo;

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setClassInfo(List<ClassInfoBean> classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * 目标班级
     */
    public static class ClassInfoBean implements Serializable {
        private String classId;
        private String className;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
