/*
 * Builds a non-cancelable dialog in code, with a spinner beside one line of text that callers
 * change through setWaitingText.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待中的提示框：转圈和一行文字。
 */
public class WaitingDialog extends Dialog {

    private TextView tvWaiting;

    public WaitingDialog(Context context) {
        super(context);
        // The back key and outside taps do not close it, so the caller must dismiss it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp is converted to pixels, for example 32 px at density 2.0. The same value pads the
        // dialog and spaces the text from the spinner.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        tvWaiting = new TextView(context);
        tvWaiting.setPadding(padding, 0, 0, 0);
        layout.addView(tvWaiting);
        setContentView(layout);
    }

    public void setWaitingText(String text) {
        tvWaiting.setText(text);
    }
}
