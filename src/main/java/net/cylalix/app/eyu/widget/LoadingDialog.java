/*
 * Spinner dialog with an optional one-line message, inflated from widget_loading_dialog; touches
 * outside it do not dismiss it.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 转圈加载框，下方显示一行提示文字（为空时不显示）。
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.widget_loading_dialog);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // An empty or null message hides the text view, so no blank line is left under the
        // spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
