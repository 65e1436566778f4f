/*
 * Single-method callback that hands one string result back to the caller.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * 返回一个字符串结果的回调
 */
public interface StringCallBack {
    void callBack(String str);
}
