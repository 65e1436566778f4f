/*
 * Lists the contacts passed in the launch intent with their names and avatars, and opens a
 * one-to-one chat with the tapped one. The chat id joins the contact's login platform code and
 * person id. When the contact has no platform code, the current user's code is used instead.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 选择联系人：列出传入的联系人（"contacts"），点击与其单聊
 */
public class ChatC2CPersonSelectActivity extends BaseActivity {

    /**
     * The list travels as a serializable extra, so Contact must stay serializable, and a long list
     * makes the intent larger.
     */
    public static void launchSelf(Context context, int type, String title, ArrayList<Contact> contacts, String extra) {
        Intent intent = new Intent(context, ChatC2CPersonSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("contacts", contacts);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_c2c_person_select);
        TitleActionBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.onBackBtnClick(v -> finish());
        // Unchecked cast of the serialized list; it is null when the extra is missing, and the
        // adapter then starts with an empty list.
        ArrayList<Contact> contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
        RecyclerView list = findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<Contact, BaseViewHolder> adapter = new BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.add_often_contact_item, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, Contact item) {
                helper.setText(R.id.name, item.getName());
                // The avatar URL is the head query endpoint followed by the person id; a failed
                // load shows the default small icon.
                Glide.with(ChatC2CPersonSelectActivity.this).load(HttpActions.QUERYHEADBYID + item.getPersonId())
                        .error(R.drawable.ico_user_default_small).into((ImageView) helper.getView(R.id.icon));
            }
        };
        // Reads the item back from the adapter, so the tap uses whatever data is at that position
        // now.
        adapter.setOnItemClickListener((a, view, position) -> {
            Contact contact = (Contact) a.getItem(position);
            // the chat identity is the login platform code and the person id, as the message tab's chats are
            String platform = contact.getLoginPlatformCode() == null || contact.getLoginPlatformCode().isEmpty()
                    ? getJyUser().getLoginPlatformCode() : contact.getLoginPlatformCode();
            // For example, a contact with an empty platform code and person id 123, opened by a
            // user on platform code P, opens the chat id "P123".
            C2CChatActivity.navToChat(this, platform + contact.getPersonId(), contact.getName());
        });
        list.setAdapter(adapter);
    }
}
