/*
 * Reuses the app-reminder list screen with its type fixed to work reminders and a work-reminder
 * title.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 作业提醒：本地保存的作业提醒消息，与应用提醒同样列出
 */
public class WorkReminderMessageActivity extends AppReminderMessageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type extra is written before super.onCreate so that the parent's setup sees it. The
        // title is set after super.onCreate, once the action bar can be found.
        getIntent().putExtra("type", MsgListUtils.ZYTX);
        super.onCreate(savedInstanceState);
        ((TitleActionBar) findViewById(R.id.action_bar)).setTitle(getString(R.string.title_work_reminder_message));
    }
}
