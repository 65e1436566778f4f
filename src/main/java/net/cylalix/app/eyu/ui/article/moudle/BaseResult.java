/*
 * Generic reply wrapper, with T fixed by the caller's declared type. Only result has a setter, so
 * the payload can be swapped after parsing while code and message stay read-only.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章服务的通用返回：code 为结果码（"000000" 成功），message 为说明，result 为数据。
 */
public class BaseResult<T> implements Serializable {

    private String code;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
