/*
 * Wraps one PopupWindow that is built once in the constructor and reused by every show call. show
 * stores the caller's listener and then measures and places the content. Each menu item dismisses
 * the window before it calls whatever listener was stored last, so a reused instance always
 * reports to the caller that opened it most recently.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.cylalix.app.eyu.R;

/**
 * 点讨论消息的评论按钮时在按钮左侧弹出的小菜单：语音评论或文字评论。选中一项后菜单关闭。
 */
public class CommentPopWindow {
    private final PopupWindow popupWindow;
    private final View contentView;
    private ClickListener clickListener;

    public interface ClickListener {
        void onVoiceClick();

        void onCommentClick();
    }

    public CommentPopWindow(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_discuss_comment, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the window or the back key dismiss it. The transparent drawable leaves the
        // layout's own look unchanged.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.findViewById(R.id.comment_voice).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (clickListener != null) {
                clickListener.onVoiceClick();
            }
        });
        contentView.findViewById(R.id.comment_text).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (clickListener != null) {
                clickListener.onCommentClick();
            }
        });
    }

    /**
     * 在 anchor 左侧、与它垂直居中的位置弹出。
     */
    public void show(View anchor, ClickListener clickListener) {
        this.clickListener = clickListener;
        // The window is dismissed first so that the new anchor and offsets take effect when it is
        // shown again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The content is measured with UNSPECIFIED because it has not been laid out before the
        // first show; without this, the measured width and height would still be 0.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the window's top-left at the anchor's bottom-left. Shifting left by
        // the full width moves the menu's right edge onto the anchor's left edge.
        int xoff = -contentView.getMeasuredWidth();
        // Moving up by (anchor height + menu height) / 2 lines up the two centres. With a 40 px
        // anchor and a 100 px menu the offset is -70, so the menu's top sits 30 px above the
        // anchor's top and both centres are 20 px below it.
        int yoff = -(anchor.getHeight() + contentView.getMeasuredHeight()) / 2;
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
