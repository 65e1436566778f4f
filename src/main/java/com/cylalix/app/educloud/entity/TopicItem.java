/*
 * Serializable, read-only record of one question in a homework; its fields can only be filled by
 * field-level deserialization.
 */
package com.cylalix.app.educloud.entity;

import java.io.Serializable;

/**
 * 作业里的一道题：题号、题目 id 和学生作答状态（"1"/"2" 未提交，"3" 已提交）。
 */
public class TopicItem implements Serializable {

    private String topicId;
    private String topicNum;
    /**
     * A status code kept as text and compared as a string.
     */
    private String topicStatus;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public String getTopicStatus() {
        return topicStatus;
    }
}
