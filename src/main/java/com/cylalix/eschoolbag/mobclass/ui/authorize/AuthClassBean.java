/*
 * Gson target for the class status reply; all three fields are strings compared by value, and only
 * getters are provided.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

/**
 * 教师机返回的课堂授权状态：result 为 "000000" 表示成功；boardEntry 不为 "0" 表示已授权；
 * loginStatus 为 "1" 表示已登录。
 */
public class AuthClassBean {

    private String result;
    private String boardEntry;
    private String loginStatus;

    public String getResult() {
        return result;
    }

    public String getBoardEntry() {
        return boardEntry;
    }

    public String getLoginStatus() {
        return loginStatus;
    }
}
