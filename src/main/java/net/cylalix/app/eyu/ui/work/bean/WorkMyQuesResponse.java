package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的题库列表的返回（Gson 解析），data 为题目。
 */
public class WorkMyQuesResponse implements Serializable {

    private String result;
    private String desc;
    private List<ExamQuestionBean> data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<ExamQuestionBean> getData() {
        return data;
    }
}
