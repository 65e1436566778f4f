/*
 * Three static strings, each starting empty and shared across the process; every write overwrites
 * the previous request's values.
 */
package net.cylalix.app.eyu.ui.login;

/**
 * 最近一次网络请求的地址、参数和返回内容：请求管理器在发出/收到请求时写入，
 * BaseActivity.addHttpErrAction 上报异常时读取。
 */
public class NetWorkRequestErrorActionBean {

    public static String requrl = "";
    public static String reqparams = "";
    public static String exceptionmsg = "";
}
