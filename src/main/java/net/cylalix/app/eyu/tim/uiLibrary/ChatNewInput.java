/*
 * An input bar that inflates chat_new_input and turns a ChatNewView into Actions by forwarding
 * each of the seven calls. Before each emoticon or more press switches panels, it tells an
 * optional OnBtnClickListener. getEditText gives callers the edit box.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.util.AttributeSet;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.widget.EmojiEditText;

/**
 * 单聊 / 群聊的输入栏：文字（带表情）、按住说话、更多（图片、拍照）。发送、录音和选图都交给
 * ChatNewView；打开表情或更多面板前先通知 OnBtnClickListener（界面据此把列表滚到底部）。
 */
public class ChatNewInput extends BaseChatInput {

    public interface OnBtnClickListener {
        void doClick();
    }

    private OnBtnClickListener onBtnClickListener;

    public ChatNewInput(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.chat_new_input);
    }

    public void setChatView(final ChatNewView chatView) {
        // A null view sets null actions. Sends, image and photo picks, voice touches and typing
        // reports are then ignored.
        setActions(chatView == null ? null : new Actions() {
            @Override
            public void sendText() {
                chatView.sendText();
            }

            @Override
            public void sendImage() {
                chatView.sendImage();
            }

            @Override
            public void sendPhoto() {
                chatView.sendPhoto();
            }

            @Override
            public void startSendVoice() {
                chatView.startSendVoice();
            }

            @Override
            public void endSendVoice() {
                chatView.endSendVoice();
            }

            @Override
            public void cancelSendVoice() {
                chatView.cancelSendVoice();
            }

            @Override
            public void sending() {
                chatView.sending();
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public EmojiEditText getEditText() {
        return editText;
    }

    @Override
    protected void onPanelButtonClick() {
        // BaseChatInput.onClick calls this before updateView, both when a panel opens and when it
        // closes. With no listener, nothing happens.
        if (onBtnClickListener != null) {
            onBtnClickListener.doClick();
        }
    }
}
