/*
 * A chat input bar that moves between modes and passes user actions to an Actions object set by
 * the subclass. The constructor inflates the subclass's layout, finds its views and wires up
 * clicks, focus, emoji selection and the hold-to-talk touch handler. updateView then shows the
 * panels for the new mode and shows or hides the soft keyboard. Typing swaps the send button with
 * the add button and reports each non-empty change through sending(). Every action call is skipped
 * while no Actions is set.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.widget.EmojiEditText;

/**
 * ChatInput（ChatView）和 ChatNewInput（ChatNewView）共用的聊天输入栏：文字（带表情）、按住说话、
 * 更多（图片、拍照）。发送、录音和选图交给子类的 Actions（即它的 ChatView / ChatNewView）。
 */
public abstract class BaseChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, NONE
    }

    /** 输入栏交出去的动作：ChatView 继承它，ChatNewView 由 ChatNewInput 转接 */
    public interface Actions {
        void sendText();

        void sendImage();

        void sendPhoto();

        void startSendVoice();

        void endSendVoice();

        void cancelSendVoice();

        void sending();
    }

    private Actions actions;
    /**
     * It starts as NONE, which no button selects, so the first switch to any mode always applies
     * its layout.
     */
    private InputMode inputMode = InputMode.NONE;
    /** 界面设定的语音按钮可见性，离开语音模式时恢复成它 */
    protected int btnVoiceVisibility = VISIBLE;
    /** 按住说话时手指上滑超过这个距离松开就取消发送 */
    private final float cancelDistance;

    protected final ImageButton btnVoice;
    private final ImageButton btnKeyboard;
    private final LinearLayout textPanel;
    private final TextView voicePanel;
    protected final EmojiEditText editText;
    protected final ImageButton btnEmoticon;
    private final ImageButton btnAdd;
    private final TextView btnSend;
    private final LinearLayout morePanel;
    private final EmojiGroupView emoticonPanel;

    protected BaseChatInput(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this);
        // This is 50 dp in pixels, for example 150 px at density 3.
        cancelDistance = 50 * getResources().getDisplayMetrics().density;
        btnVoice = (ImageButton) findViewById(R.id.btn_voice);
        btnKeyboard = (ImageButton) findViewById(R.id.btn_keyboard);
        textPanel = (LinearLayout) findViewById(R.id.text_panel);
        voicePanel = (TextView) findViewById(R.id.voice_panel);
        editText = (EmojiEditText) findViewById(R.id.input);
        btnEmoticon = (ImageButton) findViewById(R.id.btnEmoticon);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnSend = (TextView) findViewById(R.id.btn_send);
        morePanel = (LinearLayout) findViewById(R.id.morePanel);
        emoticonPanel = (EmojiGroupView) findViewById(R.id.emoticonPanel);

        btnVoice.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);
        btnEmoticon.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        editText.addTextChangedListener(this);
        // When the edit box gains focus the bar moves to TEXT mode, which closes the emoticon or
        // more panel and shows the keyboard.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                updateView(InputMode.TEXT);
            }
        });
        emoticonPanel.setOnSelectListener(text -> editText.setEmoji(text));
        voicePanel.setOnTouchListener((v, event) -> {
            // Without Actions the touch is not consumed and no voice calls are made.
            if (actions == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    voicePanel.setText(R.string.chat_release_send);
                    actions.startSendVoice();
                    break;
                case MotionEvent.ACTION_UP:
                    voicePanel.setText(R.string.chat_press_talk);
                    // Event y is measured from the voice panel's top. At density 3, lifting at y =
                    // -200 cancels and y = -100 sends.
                    if (event.getY() < -cancelDistance) {
                        actions.cancelSendVoice();
                    } else {
                        actions.endSendVoice();
                    }
                    break;
                // A system cancel, such as a parent taking over the gesture, always calls
                // cancelSendVoice and never endSendVoice.
                case MotionEvent.ACTION_CANCEL:
                    voicePanel.setText(R.string.chat_press_talk);
                    actions.cancelSendVoice();
                    break;
            }
            // Consuming the DOWN event is what keeps the later UP and CANCEL events coming to this
            // listener.
            return true;
        });
        // An empty box starts with the add button shown in place of send.
        showSendButton(false);
    }

    /**
     * Null is allowed and makes every action call a no-op.
     */
    protected void setActions(Actions actions) {
        this.actions = actions;
    }

    /** 打开或收起表情 / 更多面板之前调用 */
    protected void onPanelButtonClick() {
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * 空串清空输入框，其他内容按表情文本显示（草稿、重新编辑撤回的消息）。
     */
    public void setText(String text) {
        // TextUtils.isEmpty treats null like "", so null also clears the box.
        if (TextUtils.isEmpty(text)) {
            editText.setText("");
        } else {
            editText.setEmojiText(text);
        }
    }

    public void setInputMode(InputMode mode) {
        // Behaves like a button press: nothing happens if the bar is already in that mode.
        updateView(mode);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            if (actions != null) {
                actions.sendText();
            }
        } else if (id == R.id.btn_voice) {
            updateView(InputMode.VOICE);
        } else if (id == R.id.btn_keyboard) {
            updateView(InputMode.TEXT);
        } else if (id == R.id.btnEmoticon) {
            onPanelButtonClick();
            // Pressing the button again goes back to TEXT, so it toggles between the panel and the
            // keyboard. onPanelButtonClick runs first in both directions.
            updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        } else if (id == R.id.btn_add) {
            onPanelButtonClick();
            updateView(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        } else if (id == R.id.btn_image) {
            if (actions != null) {
                actions.sendImage();
            }
        } else if (id == R.id.btn_photo) {
            if (actions != null) {
                actions.sendPhoto();
            }
        }
    }

    /**
     * Returns early when the mode is unchanged, so the bar does not ask for focus or the keyboard
     * again. In voice mode the text panel and voice button hide and the keyboard button shows. The
     * other modes restore btnVoiceVisibility rather than VISIBLE, so a voice button the screen has
     * hidden stays hidden.
     */
    private void updateView(InputMode mode) {
        if (mode == inputMode) {
            return;
        }
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        emoticonPanel.setVisibility(mode == InputMode.EMOTICON ? VISIBLE : GONE);
        boolean voice = mode == InputMode.VOICE;
        voicePanel.setVisibility(voice ? VISIBLE : GONE);
        textPanel.setVisibility(voice ? GONE : VISIBLE);
        btnVoice.setVisibility(voice ? GONE : btnVoiceVisibility);
        btnKeyboard.setVisibility(voice ? VISIBLE : GONE);
        if (mode == InputMode.TEXT) {
            // The keyboard is shown only when focus is granted. requestFocus can fire the focus
            // listener, which calls updateView(TEXT) again and returns at once because inputMode
            // is already TEXT.
            if (editText.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (getContext() instanceof Activity) {
            hideSoftInput();
        }
    }

    /**
     * Send and add share one slot, and exactly one of them is visible.
     */
    private void showSendButton(boolean hasText) {
        btnSend.setVisibility(hasText ? VISIBLE : GONE);
        btnAdd.setVisibility(hasText ? GONE : VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, and emptying the box brings the add button back. sending() fires for
        // each non-empty change, so it runs on every keystroke, not once per message.
        showSendButton(s != null && s.length() > 0);
        if (actions != null && s != null && s.length() > 0) {
            actions.sending();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
