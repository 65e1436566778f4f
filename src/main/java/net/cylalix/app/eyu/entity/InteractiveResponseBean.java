/*
 * Holder for a comment or like result. It is not serializable, and its data field keeps the raw
 * org.json object for callers to read.
 */
package net.cylalix.app.eyu.entity;

import org.json.JSONObject;

/**
 * 互动课堂评论、点赞请求的结果：result 为 "000000" 时成功，data 为返回的数据。
 */
public class InteractiveResponseBean {
    private String result;
    private String desc;
    private JSONObject data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
