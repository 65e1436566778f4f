/*
 * Plain public fields for one question, with category as an int code and answers as a list of
 * AnswersEntity objects.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版试卷中的一道口语题：题型 category、参考文本、参考答案和关键词（以 "/" 分隔）。
 */
public class TestPaperEntity implements Serializable {
    public int category;
    public String answerStr;
    public String astring;
    public String engineText;
    public String skeyPoint;
    public List<AnswersEntity> answero;
}
