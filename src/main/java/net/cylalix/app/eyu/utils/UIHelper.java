/*
 * Keeps at most one loading dialog in a static field. Showing a new dialog first closes and clears
 * the old one, and dismissdialog may be called any number of times.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

/**
 * 不在 BaseActivity 里的地方（如 Fragment 的回调）用的加载框，同一时间只有一个。
 */
public class UIHelper {

    private static LoadingDialog dialog;

    public static void showDialog(Activity activity, String message) {
        // Runs before the activity check, so even a call with a finishing activity still removes
        // the previous dialog.
        dismissdialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new LoadingDialog(activity, R.style.Loading);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismissdialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // 所在界面已经销毁
                }
            }
            // Cleared even when the dialog was not showing, so the next show starts fresh.
            dialog = null;
        }
    }
}
