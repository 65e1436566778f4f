/*
 * Shows a discussion's statistics in two tabs that share one container. One fragment lists who
 * viewed and the other lists who spoke, and each is built from the passed ClassMessageBean.
 * smsDiscussRemind is a separate static helper that opens the system SMS composer for a list of
 * numbers.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.SpeechDetialFragment;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.SpeechViewFragment;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 讨论统计：页签 0 是查看统计（谁看过），页签 1 是发言统计（谁发过言）。
 */
public class DiscussionStatisticsActivity extends BaseActivity {
    /**
     * Intent keys written by launch and read in onCreate; the two sides must match.
     */
    public static final String EXTRA_CLASS_MESSAGE = "classMessageBean";
    public static final String EXTRA_TAB = "tab";

    private ClassMessageBean classMessageBean;

    /**
     * tab picks the starting page: 1 opens the speech page, and any other value opens the view
     * page.
     */
    public static void launch(Context context, ClassMessageBean classMessageBean, int tab) {
        Intent intent = new Intent(context, DiscussionStatisticsActivity.class);
        intent.putExtra(EXTRA_CLASS_MESSAGE, classMessageBean);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    /**
     * 打开系统短信，给还没查看 / 发言的人发提醒。
     */
    public static void smsDiscussRemind(List<String> phoneList, String subject, String publishName) {
        // Numbers are joined with semicolons, so ["111", "222"] gives smsto:111;222, and an empty
        // list gives smsto: with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phoneList)));
        // The template is filled with the publisher's name first and the subject second.
        intent.putExtra("sms_body", EyuApplication.I.getString(R.string.discuss_sms_remind, publishName, subject));
        // The activity is started from the application context, which has no task, so NEW_TASK is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EyuApplication.I.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_statistics);
        // Kept in a field so every tab switch can build a fresh fragment from it.
        classMessageBean = (ClassMessageBean) getIntent().getSerializableExtra(EXTRA_CLASS_MESSAGE);
        TextView viewTab = findViewById(R.id.tab_view);
        TextView speechTab = findViewById(R.id.tab_speech);
        viewTab.setOnClickListener(v -> showTab(0));
        speechTab.setOnClickListener(v -> showTab(1));
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    private void showTab(int tab) {
        // Only 0 and 1 highlight a tab; any other value highlights neither tab while the view
        // fragment is shown.
        findViewById(R.id.tab_view).setSelected(tab == 0);
        findViewById(R.id.tab_speech).setSelected(tab == 1);
        // A new fragment replaces the old one on every tap, even when that tab is already showing.
        Fragment fragment = tab == 1 ? SpeechDetialFragment.instance(classMessageBean) : SpeechViewFragment.instance(classMessageBean);
        getSupportFragmentManager().beginTransaction().replace(R.id.statistics_container, fragment).commit();
    }
}
