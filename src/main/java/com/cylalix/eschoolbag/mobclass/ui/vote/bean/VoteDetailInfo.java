/*
 * Nests questions, options and student ids as plain lists; every class is Serializable, so the
 * whole tree can travel in a Bundle or Intent.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次投票的详情：每道题的每个选项和选了它的学生（学生序号从 1 开始）；
 * 每道题的最后一个选项放还没有投票的学生。
 */
public class VoteDetailInfo implements Serializable {

    /**
     * Lists start empty and the getters return the live list, so callers fill them in place.
     */
    private List<Question> questions = new ArrayList<>();

    public List<Question> getQuestions() {
        return questions;
    }

    public static class Question implements Serializable {
        private List<Option> options = new ArrayList<>();

        public List<Option> getOptions() {
            return options;
        }
    }

    public static class Option implements Serializable {
        private List<Integer> studentIds = new ArrayList<>();

        public List<Integer> getStudentIds() {
            return studentIds;
        }
    }
}
