/*
 * Hosts the image page of one conversation: enterIn puts the conversation identifier in the
 * intent, and onCreate passes it to ChatImageFragment.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 聊天设置中的“图片与文件”：显示会话中发过的图片（ChatImageFragment）
 */
public class ChatImageAndFileActivity extends BaseActivity {

    /**
     * The identifier reaches the fragment as given, or as null if it was left out.
     */
    public static void enterIn(Context context, String identifier) {
        Intent intent = new Intent(context, ChatImageAndFileActivity.class);
        intent.putExtra("identifier", identifier);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replace below runs on every create, including after recreation, so a
        // restored fragment is swapped for a new one.
        setContentView(R.layout.activity_chat_image_and_file);
        // 图片页：会话中发过的图片
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, ChatImageFragment.newInstance(getIntent().getStringExtra("identifier")))
                .commit();
    }
}
