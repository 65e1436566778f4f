/*
 * Forwards debug and error logging unchanged to the app's log class.
 */
package com.cylalix.app.log;

/**
 * 基础库的日志，转到应用日志 net.cylalix.app.eyu.log.Log（同一个开关）。
 */
public class Log {

    public static void d(String tag, String msg) {
        net.cylalix.app.eyu.log.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        net.cylalix.app.eyu.log.Log.e(tag, msg);
    }
}
