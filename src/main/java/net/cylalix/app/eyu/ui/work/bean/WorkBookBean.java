/*
 * Mostly read-only record: only id has a setter, so the other five fields stay null unless
 * something other than this class's methods fills them, such as deserialization.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 作业本（教材）：首页作业本列表里的一本书。id 是用户这本书的记录，其余是教材和它所属的学段、学科。
 */
public class WorkBookBean implements Serializable {

    private String id;
    private String textbookId;
    private String textbookName;
    private String periodId;
    private String subjectId;
    private String subjectName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
