/*
 * A single shared instance holds a student id; nothing in this class sets it, so getStudentId
 * returns null.
 */
package com.singsound.mrouter.core;

/**
 * 先声评测模块里当前学生的信息。学生 id 由评测模块登录时写入；本应用不带该模块的登录，
 * 所以它一直为 null，评测请求里就不带 student_id。
 */
public class UserInfoConfigs {

    private static final UserInfoConfigs INSTANCE = new UserInfoConfigs();

    private String studentId;

    public static UserInfoConfigs getInstance() {
        return INSTANCE;
    }

    public String getStudentId() {
        return studentId;
    }
}
