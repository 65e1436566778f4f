/*
 * Shows the locally stored reminder messages of one type. launch passes the type as an extra, and
 * onCreate reads it back and binds an empty adapter. It then loads the rows through
 * FlowableCreator, which hands the doWork result to onResult to fill the adapter.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.adapters.AppReminderMessageAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 应用提醒：本地保存的该类消息（参数 "type"，默认应用提醒），旧的在前
 */
public class AppReminderMessageActivity extends BaseActivity {

    /**
     * Callers pass one of the MsgListUtils type constants; onCreate reads it back under the same
     * "type" key.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, AppReminderMessageActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_reminder_message);
        // Without the extra, the app-reminder type YYTX is shown.
        int type = getIntent().getIntExtra("type", MsgListUtils.YYTX);
        TitleActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.title_app_reminder_message));
        actionBar.onBackBtnClick(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows appear only when the load finishes.
        AppReminderMessageAdapter adapter = new AppReminderMessageAdapter(R.layout.item_app_reminder_message, null);
        adapter.bindToRecyclerView(recyclerView);
        // Setting the empty view by layout id needs the adapter to be bound to the RecyclerView
        // already, so this order must stay.
        adapter.setEmptyView(R.layout.rc_msg_empty_view);
        FlowableCreator.create(new FlowableCreator.OnWork<List<NewMessageListBean>>() {
            @Override
            public List<NewMessageListBean> doWork() {
                return NewMessageListBean.getValidateDataByType(type, true, true, null);
            }

            @Override
            public void onResult(List<NewMessageListBean> list) {
                // setNewData replaces all rows; an empty result leaves the empty view showing.
                adapter.setNewData(list);
            }
        });
    }
}
