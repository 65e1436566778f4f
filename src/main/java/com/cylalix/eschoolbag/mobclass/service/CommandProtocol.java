package com.cylalix.eschoolbag.mobclass.service;

/**
 * 发给教师机的课堂命令。
 */
public class CommandProtocol {
    /** 设置本题的正确答案（SetResult） */
    public static final String SetAnswer = "SetAnswer";
    /** 停止答题 */
    public static final String StopAnswer = "StopAnswer";
    /** 再次答题 */
    public static final String AnswerAgain = "AnswerAgain";
    /** 关闭答题结果 */
    public static final String CloseAnswer = "CloseAnswer";
}
