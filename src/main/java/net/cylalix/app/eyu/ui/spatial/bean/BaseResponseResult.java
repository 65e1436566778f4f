/*
 * Holds the result code and message that every message-board reply carries; callers compare code
 * with a success value.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * 空间留言接口（messagenew/*）的通用返回：code 为结果码（"000000" 成功），message 为说明。
 */
public class BaseResponseResult implements Serializable {

    public String code;
    public String message;
}
