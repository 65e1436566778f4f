/*
 * Wraps the reply for an exam paper or a student's answers in result, desc and data strings,
 * filled only by paserBean.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 试卷详情或学生答题详情的返回。data 原样保留为 JSON 文本。
 */
public class ExamRequestBean implements Serializable {

    private String result;
    private String desc;
    private String data;

    /**
     * Missing keys become "". An object or array under data is kept as JSON text and must be
     * parsed again by the reader.
     */
    public static ExamRequestBean paserBean(JSONObject jsonObject) {
        ExamRequestBean bean = new ExamRequestBean();
        bean.result = jsonObject.optString("result");
        bean.desc = jsonObject.optString("desc");
        bean.data = jsonObject.optString("data");
        return bean;
    }

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public String getData() {
        return data;
    }
}
