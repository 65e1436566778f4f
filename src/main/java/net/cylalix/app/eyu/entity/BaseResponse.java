package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 只有结果码的响应，result 为 "000000" 表示成功。
 */
public class BaseResponse implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }
}
