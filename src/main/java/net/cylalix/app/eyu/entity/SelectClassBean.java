/*
 * Plain serializable holder that groups the chosen contacts of one class into teacher, student and
 * parent lists, each with its own count field, for callers sending class messages.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import net.cylalix.app.eyu.db.Contact;

/**
 * 发班级消息时按班级归并的已选成员：教师、学生、家长各自的列表和人数。
 */
public class SelectClassBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The class the three lists belong to; nothing in this class checks that the contacts are its
     * members.
     */
    private ClassEntity classEntity;
    private ArrayList<Contact> teacherList;
    private ArrayList<Contact> studentList;
    private ArrayList<Contact> parentList;
    /**
     * Counts are separate fields with their own setters and are never derived from the list sizes,
     * so a caller that changes a list must set the matching count too, e.g. adding two students
     * needs setStudentCount(n + 2).
     */
    private int teacherCount;
    private int studentCount;
    private int parentCount;

    public ClassEntity getClassEntity() {
        return classEntity;
    }

    public void setClassEntity(ClassEntity classEntity) {
        this.classEntity = classEntity;
    }

    public ArrayList<Contact> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(ArrayList<Contact> teacherList) {
        this.teacherList = teacherList;
    }

    public ArrayList<Contact> getStudentList() {
        return studentList;
    }

    public void setStudentList(ArrayList<Contact> studentList) {
        this.studentList = studentList;
    }

    public ArrayList<Contact> getParentList() {
        return parentList;
    }

    public void setParentList(ArrayList<Contact> parentList) {
        this.parentList = parentList;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getParentCount() {
        return parentCount;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }
}
