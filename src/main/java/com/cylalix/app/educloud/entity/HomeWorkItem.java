/*
 * Serializable homework list entry whose fields are private and have no setters or constructor.
 * Values can therefore only arrive through something that writes fields directly, such as
 * deserialization. Counts and times are kept as text, so callers must parse them.
 */
package com.cylalix.app.educloud.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表的一项。时间为 "yyyy-MM-dd HH:mm:ss" 文本；homeworkStatus 为作业状态码
 * （"1"/"2" 未到截止，"3"/"5"/"6" 已提交，"6" 为已批改）。
 */
public class HomeWorkItem implements Serializable {

    private String homeworkName;
    private String subjectName;
    private String homeworkTime;
    private String endTime;
    private String submitTime;
    private String homeworkStatus;
    /**
     * Kept as text, so a count must be parsed before any arithmetic.
     */
    private String nosubmitedtotal;
    private String noMark;
    /**
     * Starts as an empty list, so an item whose data carries no topics still returns an empty
     * list. getTopicList hands out this same list object.
     */
    private List<TopicItem> topicList = new ArrayList<>();

    public String getHomeworkName() {
        return homeworkName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getHomeworkTime() {
        return homeworkTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getHomeworkStatus() {
        return homeworkStatus;
    }

    /** 未提交人数 */
    public String getNosubmitedtotal() {
        return nosubmitedtotal;
    }

    /** 未批改人数 */
    public String getNoMark() {
        return noMark;
    }

    public List<TopicItem> getTopicList() {
        return topicList;
    }
}
