/*
 * A mutable recipient choice for a class message: a label, a type code and a selected flag that
 * starts false and is changed through setSelect.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 班级消息的接收范围：type "1" 教师、"0" 学生、"2" 家长。
 */
public class ClassRangeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
