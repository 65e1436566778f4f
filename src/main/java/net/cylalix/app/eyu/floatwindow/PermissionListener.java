/*
 * Callbacks for FloatWindow.reqPermission, which calls exactly one of them per call.
 */
package net.cylalix.app.eyu.floatwindow;

/**
 * 悬浮窗权限申请结果
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
