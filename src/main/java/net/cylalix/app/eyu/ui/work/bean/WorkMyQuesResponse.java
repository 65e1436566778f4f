package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 我的题库列表的返回（Gson 解析）。
 */
public class WorkMyQuesResponse implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
