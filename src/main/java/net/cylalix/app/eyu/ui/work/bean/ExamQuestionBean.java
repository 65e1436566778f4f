/*
 * Holds one question: its id, its numeric type and the stem text.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 试卷、导学或题库里的一道题（题干 content）。type 为 3 时答案是图片路径，其他题型的答案是选项序号。
 */
public class ExamQuestionBean implements Serializable {

    private String id;
    /**
     * An int, so it is 0 until set; 0, like every value except 3, means the answer is an option
     * index.
     */
    private int type;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }
}
