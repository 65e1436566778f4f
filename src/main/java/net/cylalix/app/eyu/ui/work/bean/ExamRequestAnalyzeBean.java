/*
 * Wraps the reply for a student's exam analysis in three strings, filled only by paserBean.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 学生试卷解析详情的返回。data 原样保留为 JSON 文本。
 */
public class ExamRequestAnalyzeBean implements Serializable {

    private String result;
    private String desc;
    private String data;

    /**
     * optString gives "" for missing keys. An object under data is stored as its JSON text, so
     * readers must parse it again, for example with WorkRows.json.
     */
    public static ExamRequestAnalyzeBean paserBean(JSONObject jsonObject) {
        ExamRequestAnalyzeBean bean = new ExamRequestAnalyzeBean();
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
