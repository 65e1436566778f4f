/*
 * Serializable student entry with a mutable section used for grouping.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.io.Serializable;

/**
 * 课堂里的一个学生：学号、姓名、所选选项，以及在按选项分组的列表里所属的分组 section。
 */
public class ClassHeartBeatStudentBean implements Serializable {

    private String sId;
    private String sName;
    private String optionId;
    private String optionName;
    /**
     * Stays 0 until setSection is called.
     */
    private long section;

    /**
     * section is not a parameter and starts at 0.
     */
    public ClassHeartBeatStudentBean(String sId, String sName, String optionId, String optionName) {
        this.sId = sId;
        this.sName = sName;
        this.optionId = optionId;
        this.optionName = optionName;
    }

    public String getsId() {
        return sId;
    }

    public String getsName() {
        return sName;
    }

    public String getOptionName() {
        return optionName;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    @Override
    public String toString() {
        // optionId has no getter and appears only here.
        return "ClassHeartBeatStudentBean{sId=" + sId + ", sName=" + sName + ", optionId=" + optionId
                + ", optionName=" + optionName + ", section=" + section + "}";
    }
}
