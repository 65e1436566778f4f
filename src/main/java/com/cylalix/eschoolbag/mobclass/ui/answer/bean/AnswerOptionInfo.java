/*
 * Serializable value for one answer option. Only isRightOption can change after construction, and
 * callers fill studentIds through its getter.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题的一个选项：选项名、是否正确答案、选了它的学生（学生序号从 1 开始），
 * 以及显示用的人数 num 和总人数 total。
 */
public class AnswerOptionInfo implements Serializable {

    private String optionName;
    private boolean isRightOption;
    /**
     * The list starts empty and has no setter, so callers add student numbers to the list that
     * getStudentIds returns.
     */
    private List<Integer> studentIds = new ArrayList<>();
    /**
     * num and total are display counts passed to the constructor; they are not derived from
     * studentIds.
     */
    private int num;
    private int total;

    public AnswerOptionInfo(String optionName, boolean isRightOption, int num, int total) {
        this.optionName = optionName;
        this.isRightOption = isRightOption;
        this.num = num;
        this.total = total;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isRightOption() {
        return isRightOption;
    }

    public void setRightOption(boolean rightOption) {
        isRightOption = rightOption;
    }

    public List<Integer> getStudentIds() {
        return studentIds;
    }

    public int getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }
}
