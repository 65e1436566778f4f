package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 工作时间查询（worktime/search）的响应：result 为 "000000" 表示已设置工作时间，
 * 其他值表示尚未设置。
 */
public class WorkTimerBean implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }
}
