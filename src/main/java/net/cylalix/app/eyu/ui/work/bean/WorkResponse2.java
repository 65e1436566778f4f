package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 作业详情的返回：result 为结果码（"000000" 成功），data 为原样保留的数据文本，desc 为说明。
 */
public class WorkResponse2 implements Serializable {

    private String result;
    private String data;
    private String desc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
