/*
 * Wraps a class-list response: a result code, a description and a list of ClassInfolist entries.
 * The list has no setter and is null when absent.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 班级列表查询的返回（字段与 JSON 键同名）。
 */
public class ClassList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;
    private String desc;
    private List<ClassInfolist> classInfolist;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ClassInfolist> getClassInfolist() {
        return classInfolist;
    }

    /**
     * 一个班级。
     */
    public static class ClassInfolist implements Serializable {
        private static final long serialVersionUID = 1L;

        public String classId;
        public String className;
        /**
         * A selection mark for the UI, false by default and independent of classId and className.
         */
        public boolean isChecked;
    }
}
