/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * delay 毫秒后让 view 获得焦点并弹出软键盘（界面刚建好时立即弹出会被忽略）。
     */
    public static void showInputMethod(final Context context, final View view, long delay) {
        // Posting on the view runs the task on the UI thread after the delay. Focus is requested
        // first because showSoftInput only acts on the view that has input focus.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delay);
    }

    /**
     * 收起当前界面的软键盘。
     */
    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // When no view has focus, the decor view's window token is used; it still identifies
            // the window whose keyboard should be hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
