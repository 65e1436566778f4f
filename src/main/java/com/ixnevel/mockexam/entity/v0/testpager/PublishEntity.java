/*
 * One public string field; Serializable so it can be written out as a whole.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import java.io.Serializable;

/**
 * 布置的口语作业，taskId 为任务的唯一值。
 */
public class PublishEntity implements Serializable {
    public String taskId;
}
