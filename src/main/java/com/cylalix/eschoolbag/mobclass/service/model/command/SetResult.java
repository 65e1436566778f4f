/*
 * Holds the round number and the correct-option letters that a SetAnswer command carries; both
 * fields are set only in the constructor.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * SetAnswer 命令的内容：第几轮答题和正确选项（如 "AC"）。
 */
public class SetResult {

    private int answerTimes;
    private String answers;

    public SetResult(int answerTimes, String answers) {
        this.answerTimes = answerTimes;
        this.answers = answers;
    }
}
