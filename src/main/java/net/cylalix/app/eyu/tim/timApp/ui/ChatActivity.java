/*
 * Sets up a ListView chat screen backed by ChatAdapter. messageList and init are package-visible,
 * so other code in this package can fill the list and clear the first-load flag.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 聊天（ListView 版）：GroupTipSubscriber 在首次加载时向列表追加群提示
 */
public class ChatActivity extends BaseActivity {

    public static final String COME_FROM = ChatActivity.class.getName();

    /**
     * 首次加载标记，追加群提示后清除
     */
    boolean init = true;
    List<Message> messageList = new ArrayList<>();
    ChatAdapter adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        listView = (ListView) findViewById(R.id.list);
        // Built right after the layout is set and before any messages are added, so the list
        // starts empty.
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);
    }
}
