package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import net.cylalix.app.eyu.db.Contact;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择联系人
 */
public class ChatC2CPersonSelectActivity extends BaseActivity {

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
    }
}
