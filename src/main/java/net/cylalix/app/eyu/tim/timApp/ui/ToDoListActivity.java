/*
 * Lists the current day's punch-in messages that are still unpunched and not yet expired, read
 * from the local t_msg_list table. The day is based on the "ct" time passed at launch. refresh
 * builds that day's window and runs a raw SQL query on an io thread. It maps each cursor row into
 * a NewMessageListBean and delivers the list to the adapter on the main thread. The subscription
 * is bound to the activity's destroy event. Three EventBus message names re-run the query. Tapping
 * a row marks it read, redraws that row and posts "refresh_unread_count", one of the names this
 * activity itself reacts to.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ToDoListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    MsgListAdapter adapter;

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ImmersionBar immersionBar;
    JyUser jyUser;
    /**
     * DAO used both for its raw database in refresh and for marking an item read in onItemClick.
     */
    NewMessageListBeanDao messageListBeanDao;
    /**
     * Reference time in milliseconds from the "ct" extra; it sets the day window and the expiry
     * cutoff.
     */
    long currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_list);
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initUI();
    }

    private void initUI() {
        // Defaults to -1 when the extra is absent.
        currentTime = getIntent().getLongExtra("ct",-1);
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        jyUser = EyuApplication.I.getJyUser();
        adapter = new MsgListAdapter(null);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        // With no item animator, notifyItemChanged in onItemClick redraws the row in place without
        // a change animation.
        recyclerView.setItemAnimator(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setEmptyView(R.layout.rc_resource_empty_view);
        adapter.setCanDel(false);
        refresh();
    }

    /**
     * Each call starts a new query and replaces the adapter's whole list with the result.
     */
    private void refresh() {
        Flowable.create(new FlowableOnSubscribe<List>() {
            @Override
            public void subscribe(final FlowableEmitter<List> e) throws Exception {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                int seconds = calendar.get(Calendar.SECOND);
                int ms = calendar.get(Calendar.MILLISECOND);
                // Subtracts the time of day to reach local midnight. For example, 14:30:15.250
                // subtracts 14 h, 30 min, 15 s and 250 ms to give 00:00:00.000 of that day. The
                // largest term, 23 * 3600000 = 82,800,000, still fits in an int.
                long startTime = currentTime - hour * 60 * 60 * 1000 - minutes * 60 * 1000 - seconds * 1000 - ms;
                // The window is midnight up to, but not including, midnight plus 86,400,000 ms (24
                // hours).
                long endTime = startTime + 86400000;
                List<NewMessageListBean> list = new ArrayList<>();
                // Keeps rows of the punch-in type with punch_in 0 that were created inside the
                // window and end after the reference time. It groups them so each business_id and
                // class_id pair yields one row. In SQLite, the bare columns of a grouped max()
                // come from the row holding that max, so each group reports its newest message,
                // and the groups are sorted newest first.
                String sql = "select *,max(create_time) from t_msg_list where type=? and  punch_in=? and create_time>=? and create_time<? and end_time > ? group by business_id,class_id order by create_time desc";
                // Bind arguments follow the order of the ? marks: type, punch_in, window start,
                // window end, expiry cutoff.
                String[] bindArgs = new String[]{String.valueOf(MsgListUtils.RCDK), "0", String.valueOf(startTime),String.valueOf(endTime),String.valueOf(currentTime)};
                Cursor cursor = messageListBeanDao.getDatabase().rawQuery(sql, bindArgs);
                while (cursor.moveToNext()) {
                    NewMessageListBean item = new NewMessageListBean();
                    item.setMessageId(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.MessageId.columnName)));
                    item.setCategory(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Category.columnName)));
                    item.setType(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Type.columnName)));
                    item.setBusinessId(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.BusinessId.columnName)));
                    item.setBusinessType(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.BusinessType.columnName)));
                    item.setMessageContent(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.MessageContent.columnName)));
                    item.setCreateTime(cursor.getLong(cursor.getColumnIndex(NewMessageListBeanDao.Properties.CreateTime.columnName)));
                    item.setIsRead(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.IsRead.columnName)) == 1);
                    item.setCount(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Count.columnName)));
                    item.setClassId(cursor.getString(cursor.getColumnIndex(NewMessageListBeanDao.Properties.ClassId.columnName)));
                    item.setEndTime(cursor.getLong(cursor.getColumnIndex(NewMessageListBeanDao.Properties.EndTime.columnName)));
                    item.setIsDelete(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.IsDelete.columnName)) == 1);
                    item.setVisible(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Visible.columnName)) == 1);
                    item.setVirtual(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.Virtual.columnName)) == 1);
                    item.setNoticeConfirm(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.NoticeConfirm.columnName)) == 1);
                    item.setIsPush(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.IsPush.columnName)) == 1);
                    item.setPunchIn(cursor.getInt(cursor.getColumnIndex(NewMessageListBeanDao.Properties.PunchIn.columnName)) == 1);
                    // Overwrites the stored count read above: an unread item counts 1 and a read
                    // one counts 0.
                    item.setCount(item.isRead ? 0 : 1);
                    list.add(item);
                }
                cursor.close();
                e.onNext(list);
            }
        }, BackpressureStrategy.BUFFER)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List>() {
                    @Override
                    public void doOnNext(List list) {
                        adapter.setNewData(list);
                    }
                });


    }

    /**
     * Stores the reference time under "ct", the key initUI reads.
     */
    public static void launchSelf(Context context,long currentTime) {
        Intent intent = new Intent(context, ToDoListActivity.class);
        intent.putExtra("ct",currentTime);
        context.startActivity(intent);
    }

    /**
     * By greenrobot EventBus naming, this handler is delivered on the main thread. Any of the
     * three listed message names reloads the list; other names are ignored.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        switch (eventMsg.msg) {
            case "notify_appoint_page_refresh":
            case "refresh_unread_count":
            case "punch_callback_notice":
                refresh();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null)
            immersionBar.destroy();
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        // If setMessageRead reports true, only the tapped row is redrawn. The posted
        // "refresh_unread_count" also reaches this activity's own handler, which runs refresh
        // again.
        final NewMessageListBean messageListBean = (NewMessageListBean) adapter.getItem(position);
        NewMessageListBean.setMessageRead(messageListBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
            @Override
            public void doNext(Boolean aBoolean) {
                if (aBoolean) {
                    adapter.notifyItemChanged(position);
                    EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                }
            }
        });
    }
}
