package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 未提交作业的学生列表的结果：result 和 desc。
 */
public class HomeWorkUncommitList implements Serializable {

    private String result;
    private String desc;

    /**
     * list 为空时新建一个。
     */
    public static HomeWorkUncommitList paserHomeWorkList(HomeWorkUncommitList list, JSONObject jsonObject) {
        if (list == null) {
            list = new HomeWorkUncommitList();
        }
        list.result = jsonObject.optString("result");
        list.desc = jsonObject.optString("desc");
        return list;
    }

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
