/*
 * Holds a work-time query result plus its week and time strings, and can also be built locally to
 * stand for a setting that was just saved.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 工作时间查询（worktime/search）的响应：result 为 "000000" 表示已设置工作时间，
 * 其他值表示尚未设置；data 是设置的工作日（workweek，"1,2,3,4,5"，1 为周一）和时段（worktime，"08:00-17:30"）。
 */
public class WorkTimerBean implements Serializable {

    private String result;
    private Data data;

    /** 刚保存的工作时间。 */
    public WorkTimerBean(String workweek, String worktime) {
        result = "000000";
        data = new Data();
        data.workweek = workweek;
        data.worktime = worktime;
    }

    public String getResult() {
        return result;
    }

    public String getWorkweek() {
        // Returns empty text when there is no data object, so callers need no null check on data.
        return data == null ? "" : data.workweek;
    }

    public String getWorktime() {
        return data == null ? "" : data.worktime;
    }

    private static class Data implements Serializable {
        String workweek;
        String worktime;
    }
}
