/*
 * Both fields have getters only and stay null until filled from outside this class.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 只有结果码的响应，result 为 "000000" 表示成功，否则 desc 为原因。
 */
public class BaseResponse implements Serializable {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
