/*
 * Shows a connect-failure alert that names the WiFi network when an ssid is given; each show first
 * dismisses a dialog from this instance that is still showing.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 连不上课堂时的提示：请确认手机和教室电脑连在同一个 WiFi（ssid）上。
 */
public class ConnectErrorDialog {

    private final Context mContext;
    private AlertDialog mDialog;

    public ConnectErrorDialog(Context context) {
        mContext = context;
    }

    public void show(String ssid) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A null ssid and an empty ssid both give the generic same-network message; any other
        // value is quoted in the message.
        String message = (ssid == null || ssid.length() == 0)
                ? "连接课堂失败，请确认手机和教室电脑在同一个 WiFi 下"
                : "连接课堂失败，请把手机连到 WiFi “" + ssid + "” 后再扫码";
        mDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
