/*
 * Builds in code a centred dialog whose parts are stacked in a vertical layout: title, divider,
 * message, a custom-view slot, a button divider and a two-button row. Every part starts hidden.
 * The chainable with and set methods fill a part and show it, or hide it again when given null.
 * The button-text setters keep the button divider and the gap between the buttons in step with
 * which buttons are visible. Clicks reach only the listeners the caller sets.
 */
package net.cylalix.app.eyu.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 居中的提示对话框：标题、分隔线、正文、自定义内容，底部左右两个按钮。
 * 各部分默认不显示，用 withXxx 给出内容后才显示；传 null 即隐藏该部分。
 * 按钮只在设置了文字后出现，点按钮不会自动关闭对话框，由回调自行 dismiss。
 */
public class NiftyDialogBuilder extends Dialog {

    private final TextView title;
    private final View divider;
    private final TextView message;
    private final FrameLayout customPanel;
    private final View buttonDivider;
    private final TextView buttonLeft;
    private final TextView buttonRight;
    private final View buttonGap;

    /**
     * Returns a new dialog on every call; no instance is shared.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder(Context context) {
        // The dp helper reads getContext(), which is usable only after this super call.
        super(context, R.style.Loading);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.base_dialog_bg);

        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad / 2);
        title.setVisibility(View.GONE);
        root.addView(title, matchWrap());

        divider = new View(context);
        divider.setVisibility(View.GONE);
        // One pixel high; it has no colour until withDividerColor sets one.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        message = new TextView(context);
        message.setTextColor(0xFF666666);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(pad, pad / 2, pad, pad);
        message.setVisibility(View.GONE);
        root.addView(message, matchWrap());

        customPanel = new FrameLayout(context);
        customPanel.setVisibility(View.GONE);
        root.addView(customPanel, matchWrap());

        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE0E0E0);
        buttonDivider.setVisibility(View.GONE);
        root.addView(buttonDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttonLeft = button(context, 0xFF666666);
        buttonRight = button(context, 0xFF1E88E5);
        buttonGap = new View(context);
        buttonGap.setBackgroundColor(0xFFE0E0E0);
        buttonGap.setVisibility(View.GONE);
        buttons.addView(buttonLeft, new LinearLayout.LayoutParams(0, dp(48), 1));
        // The gap is a 1 px vertical line between the two equally weighted buttons, shown only
        // when both are visible.
        buttons.addView(buttonGap, new LinearLayout.LayoutParams(1, dp(48)));
        buttons.addView(buttonRight, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, matchWrap());

        // Fixed 290dp width, with the height following the visible parts.
        setContentView(root, new ViewGroup.LayoutParams(dp(290), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView button(Context context, int color) {
        TextView b = new TextView(context);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setGravity(Gravity.CENTER);
        b.setVisibility(View.GONE);
        return b;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result; 48dp at density
     * 2.75 gives 132 px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; the other
     * colour setters behave the same way.
     */
    public NiftyDialogBuilder withMessageColor(String color) {
        message.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * 标题下分隔线的颜色（如 "#11000000"）；null 不显示分隔线。
     */
    public NiftyDialogBuilder withDividerColor(String color) {
        if (color == null) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setBackgroundColor(Color.parseColor(color));
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view) {
        // Any earlier custom view is removed first, so the panel holds at most one view.
        customPanel.removeAllViews();
        if (view != null) {
            // A view can have only one parent, so it is detached from its old one; adding it while
            // still attached would throw IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customPanel.addView(view);
            customPanel.setVisibility(View.VISIBLE);
        } else {
            customPanel.setVisibility(View.GONE);
        }
        return this;
    }

    public NiftyDialogBuilder withButtonLeftText(CharSequence text) {
        buttonLeft.setText(text);
        // Null hides the button, while an empty string still shows it.
        buttonLeft.setVisibility(text == null ? View.GONE : View.VISIBLE);
        updateButtonBar();
        return this;
    }

    public NiftyDialogBuilder withButtonRightText(CharSequence text) {
        buttonRight.setText(text);
        buttonRight.setVisibility(text == null ? View.GONE : View.VISIBLE);
        updateButtonBar();
        return this;
    }

    public NiftyDialogBuilder withButtonRightTextColor(String color) {
        buttonRight.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * The button divider shows when at least one button is visible, and the gap only when both
     * are. Example: left button only gives divider on and gap off.
     */
    private void updateButtonBar() {
        boolean left = buttonLeft.getVisibility() == View.VISIBLE;
        boolean right = buttonRight.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(left || right ? View.VISIBLE : View.GONE);
        buttonGap.setVisibility(left && right ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener replaces any earlier one and must dismiss the dialog itself if the click should
     * close it.
     */
    public NiftyDialogBuilder setButtonLeftClick(View.OnClickListener listener) {
        buttonLeft.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButtonRightClick(View.OnClickListener listener) {
        buttonRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Passing true also makes the dialog cancelable, as Dialog.setCanceledOnTouchOutside does.
     */
    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
