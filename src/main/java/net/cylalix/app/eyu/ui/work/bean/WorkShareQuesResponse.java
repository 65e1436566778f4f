package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 共享题库列表的返回（Gson 解析）。
 */
public class WorkShareQuesResponse implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
