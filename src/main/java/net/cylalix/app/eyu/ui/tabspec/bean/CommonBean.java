/*
 * Both fields start null. "000000".equals(result) gives false for a missing code instead of
 * throwing.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * 只带结果码和描述的通用响应，result 为 "000000" 表示成功。
 */
public class CommonBean implements Serializable {

    public String result;
    public String desc;
}
