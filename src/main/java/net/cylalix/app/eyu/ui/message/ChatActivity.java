/*
 * Shows the chat layout only; COME_FROM exposes this class's fully qualified name as a public
 * constant for other code.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {

    public static final String COME_FROM = ChatActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
    }
}
