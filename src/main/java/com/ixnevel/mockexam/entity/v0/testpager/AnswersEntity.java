/*
 * Two public string fields, set and read directly; Serializable so it travels inside
 * TestPaperEntity.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import java.io.Serializable;

/**
 * 评测用的一个参考答案：answer 为序号或分组（"0"/"1"/"2"），text 为答案文本。
 */
public class AnswersEntity implements Serializable {
    public String answer;
    public String text;
}
