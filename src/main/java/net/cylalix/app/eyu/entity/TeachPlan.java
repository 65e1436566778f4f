/*
 * Serializable record of one week in a teaching plan, exposed only through getters; no code here
 * assigns the fields.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 教学计划中的一周：第几周、起止日期和本周的知识点。
 */
public class TeachPlan implements Serializable {
    private static final long serialVersionUID = 1L;

    private String periodWeek;
    private String beginDate;
    private String beginStr;
    private String endStr;
    /**
     * Never initialized here, so it stays null unless something fills it; callers should check
     * before iterating.
     */
    private List<String> appKnowledges;

    public String getPeriodWeek() {
        return periodWeek;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getBeginStr() {
        return beginStr;
    }

    public String getEndStr() {
        return endStr;
    }

    public List<String> getAppKnowledges() {
        return appKnowledges;
    }
}
