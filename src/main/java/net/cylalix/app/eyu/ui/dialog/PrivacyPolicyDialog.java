/*
 * Builds in code a fixed-width modal dialog that shows the service agreement and privacy policy
 * text, with a disagree button and an agree button. The caller's Listener learns which button was
 * pressed: the dialog dismisses itself first and then calls cancel or confirm.
 */
package net.cylalix.app.eyu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 首次启动时的《服务协议》与《隐私政策》说明：只能点“同意”或“不同意”关闭。
 */
public class PrivacyPolicyDialog extends Dialog {

    public interface Listener {
        void confirm();

        void cancel();
    }

    public PrivacyPolicyDialog(Context context, final Listener listener) {
        super(context, R.style.Loading);
        // The back key and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp values times density; at density 3, pad is 48 px, the text area is 780 px
        // tall and the dialog is 900 px wide.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.base_dialog_bg);

        TextView title = new TextView(context);
        title.setText(R.string.privacy_policy_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);

        ScrollView scroll = new ScrollView(context);
        TextView content = new TextView(context);
        content.setText(R.string.privacy_policy_content);
        content.setTextColor(0xFF666666);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setPadding(pad, 0, pad, pad);
        scroll.addView(content);
        // The text scrolls inside a fixed 260dp area, so long policy text cannot push the buttons
        // off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (260 * density)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView disagree = button(context, R.string.privacy_policy_disagree, 0xFF999999);
        TextView agree = button(context, R.string.privacy_policy_agree, 0xFF1E88E5);
        // Zero width with equal weights splits the row evenly between the two buttons.
        buttons.addView(disagree, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons);

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.cancel();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.confirm();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both buttons share this style; only the colour tells them apart.
     */
    private static TextView button(Context context, int textRes, int color) {
        TextView b = new TextView(context);
        b.setText(textRes);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setGravity(Gravity.CENTER);
        return b;
    }
}
