/*
 * Plain serializable record of three id-and-name pairs, with no logic and all fields public and
 * mutable.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 作业所属的学科、教材和章节。
 */
public class SubjectChapterBean implements Serializable {

    public String subjectId;
    public String subjectName;
    public String textbookId;
    public String textbookName;
    public String chapterId;
    public String chapterName;
}
