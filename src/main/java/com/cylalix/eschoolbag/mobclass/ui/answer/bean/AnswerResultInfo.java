/*
 * Serializable result of one question, filled by Gson from an AnswerResult message. It has only
 * getters. All three lists start empty, so a list missing from the JSON stays empty instead of
 * null.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师机发来的一题答题结果。
 * answerType：1、3、5 只有一个正确选项（5 为判断题，选项 "1" 为对）；
 * answerState：0 创建、1 已开始、2 进行中、3 已结束；answerTimes 为第几轮答题；
 * answerStartSeconds 为已答题的秒数。
 */
public class AnswerResultInfo implements Serializable {

    private int answerType;
    private int answerState;
    private int answerTimes;
    private int answerStartSeconds;
    private ArrayList<AnswerOptionInfo> optionsArr = new ArrayList<>();
    private ArrayList<Integer> submittedStudentIdsArr = new ArrayList<>();
    private ArrayList<Integer> unSubmitStudentIdsArr = new ArrayList<>();

    public int getAnswerType() {
        return answerType;
    }

    public int getAnswerState() {
        return answerState;
    }

    public int getAnswerTimes() {
        return answerTimes;
    }

    public int getAnswerStartSeconds() {
        return answerStartSeconds;
    }

    /**
     * The getters return the internal lists, so changes made through them alter this object.
     */
    public List<AnswerOptionInfo> getOptionsArr() {
        return optionsArr;
    }

    public List<Integer> getSubmittedStudentIdsArr() {
        return submittedStudentIdsArr;
    }

    public List<Integer> getUnSubmitStudentIdsArr() {
        return unSubmitStudentIdsArr;
    }

    /**
     * Prints only the sizes of the three lists, for example options=4, submitted=30, unSubmit=2,
     * instead of their contents.
     */
    @Override
    public String toString() {
        return "AnswerResultInfo{answerType=" + answerType + ", answerState=" + answerState
                + ", answerTimes=" + answerTimes + ", answerStartSeconds=" + answerStartSeconds
                + ", options=" + optionsArr.size() + ", submitted=" + submittedStudentIdsArr.size()
                + ", unSubmit=" + unSubmitStudentIdsArr.size() + "}";
    }
}
