package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 查看一条讨论消息的全部回复。视图由 LookReplyActivity_ViewBinding 绑定。
 */
public class LookReplyActivity extends BaseActivity {
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_IDENTIFY = "identify";

    RelativeLayout root;
    TitleActionBar actionBar;
    ImageButton btnKeyboard;
    TextView voicePanel;
    EmojiEditText input;
    LinearLayout textPanel;
    TextView btnSend;
    LinearLayout chatInput;
    RecyclerView recyclerView;
    VoiceSendingView voiceSending;
    ImageView praise;
    View shadow;
    RecyclerView menu;
    FrameLayout bottomUi;
    EmojiGroupView emoticonPanel;

    public static void launch(Context context, String msgId, String identify) {
        Intent intent = new Intent(context, LookReplyActivity.class);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_reply);
        ButterKnife.bind(this);
    }

    /**
     * 键盘按钮在文字输入和按住说话之间切换，表情按钮开关表情面板。
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_keyboard:
                boolean toText = textPanel.getVisibility() != View.VISIBLE;
                textPanel.setVisibility(toText ? View.VISIBLE : View.GONE);
                voicePanel.setVisibility(toText ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnEmoticon:
                boolean show = emoticonPanel.getVisibility() != View.VISIBLE;
                emoticonPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                shadow.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * 点遮罩收起表情面板并消费这次触摸；其他触摸不处理。
     */
    public boolean onViewTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.shadow && event.getAction() == MotionEvent.ACTION_DOWN) {
            emoticonPanel.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
