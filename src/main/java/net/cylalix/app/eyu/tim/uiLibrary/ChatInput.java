/*
 * The older input bar. It inflates chat_input, takes ChatView directly as its Actions and lets the
 * screen hide the emoticon and voice buttons.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.util.AttributeSet;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;

/**
 * 旧版聊天输入栏（客服留言用）：文字（带表情）、按住说话、更多（图片、拍照），表情和语音按钮可按
 * 界面隐藏。发送、录音和选图都交给 ChatView。
 */
public class ChatInput extends BaseChatInput {

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.chat_input);
    }

    public void setChatView(ChatView chatView) {
        setActions(chatView);
    }

    public void setBtnEmotionVisible(int visibility) {
        btnEmoticon.setVisibility(visibility);
    }

    public void setBtnVoiceVisible(int visibility) {
        // The value is stored as well, because updateView restores the voice button to it when
        // leaving voice mode.
        btnVoiceVisibility = visibility;
        btnVoice.setVisibility(visibility);
    }
}
