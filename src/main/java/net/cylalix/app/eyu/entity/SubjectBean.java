/*
 * Serializable pair of a class and a subject taught in it, with public fields read directly and a
 * getter only for the subject name.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 任教科目（ClassEntity.subjectList 的一项），也用来列出成员任教的班级。
 */
public class SubjectBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String classId;
    public String className;
    public String subjectId;
    public String subjectName;

    public String getSubjectName() {
        return subjectName;
    }
}
