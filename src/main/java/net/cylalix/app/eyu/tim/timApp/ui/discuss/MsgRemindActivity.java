/*
 * Lists the comment and like reminders for one discussion. onCreate sets up the list and the voice
 * player, then calls load. load does all the database work in FlowableCreator's doWork and passes
 * the finished rows to onResult, which adds them to the adapter. Reminders still marked unread are
 * marked read in the database during that same load. The VoicePlayUtil created in onCreate is used
 * for playing voice items and is released in onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityDiscussRemindBinding;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlayUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 讨论的消息提醒页（别人对我的发言的评论和点赞）：新的在前，每条带它所在的发言；打开即标为已看。
 */
public class MsgRemindActivity extends BaseActivity implements DiscussRemindAdapter.OnClickListener {
    /**
     * Intent key for the discussion id. launch writes it and onCreate passes it to load.
     */
    public static final String EXTRA_IDENTIFY = "identify";

    ActivityDiscussRemindBinding binding;
    DiscussRemindAdapter adapter;
    VoicePlayUtil voicePlayUtil;

    public static void launch(Context context, String identify) {
        Intent intent = new Intent(context, MsgRemindActivity.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discuss_remind);
        ((TitleActionBar) findViewById(R.id.action_bar)).setTitle(getString(R.string.title_msg_remind)).onBackBtnClick(v -> finish());
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiscussRemindAdapter(this);
        list.setAdapter(adapter);
        voicePlayUtil = new VoicePlayUtil(this);
        // The logged-in user's person id decides which posts and comments count as "mine" in every
        // query made by load.
        load(getIntent().getStringExtra(EXTRA_IDENTIFY), EyuApplication.I.getJyUser().getPersonid());
    }

    /**
     * 别人对我的发言（MsgId）或我参与的评论（NewId）所做的，与 DiscussChatViewModel.getNewMessageNum 计数的是同一些
     */
    private void load(final String discussId, final String personid) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<DiscussNewMessage>>() {
            @Override
            public List<DiscussNewMessage> doWork() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                List<String> messageIdList = new ArrayList<>();
                // Step 1: collect the message ids of my own posts in this discussion.
                for (DiscussChatRecord record : daoSession.getDiscussChatRecordDao().queryBuilder()
                        .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId), DiscussChatRecordDao.Properties.PersonId.eq(personid)).list()) {
                    messageIdList.add(record.getMsgId());
                }
                List<String> commentIdList = new ArrayList<>();
                for (DiscussCommentBean comment : daoSession.getDiscussCommentBeanDao().queryBuilder()
                        .where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId))
                        .whereOr(DiscussCommentBeanDao.Properties.PersonId.eq(personid), DiscussCommentBeanDao.Properties.ToPersonId.eq(personid)).list()) {
                    commentIdList.add(comment.getCommentId());
                }
                DiscussNewMessageDao dao = daoSession.getDiscussNewMessageDao();
                List<DiscussNewMessage> rows = dao.queryBuilder()
                        .orderDesc(DiscussNewMessageDao.Properties.Time)
                        .where(DiscussNewMessageDao.Properties.OptPersonId.notEq(personid), DiscussNewMessageDao.Properties.DiscussId.eq(discussId))
                        .whereOr(DiscussNewMessageDao.Properties.MsgId.in(messageIdList), DiscussNewMessageDao.Properties.NewId.in(commentIdList)).list();
                // Only rows that were still unread are written back, all in one transaction. The
                // rows returned to onResult already carry unLook false.
                List<DiscussNewMessage> seen = new ArrayList<>();
                for (DiscussNewMessage row : rows) {
                    if (row.getUnLook()) {
                        row.setUnLook(false);
                        seen.add(row);
                    }
                }
                dao.updateInTx(seen);
                // Each reminder gets the post it belongs to attached, with one DiscussDbOperate
                // lookup per row, still on the worker side.
                for (DiscussNewMessage row : rows) {
                    row.setChatRecord(DiscussDbOperate.getChatRecord(discussId, row.getMsgId()));
                }
                return rows;
            }

            @Override
            public void onResult(List<DiscussNewMessage> rows) {
                // If the activity is already finishing when the rows arrive, they are dropped
                // instead of being added to the adapter.
                if (!isFinishing()) {
                    adapter.addData(rows);
                }
            }
        });
    }

    @Override
    public void onVoiceClick(View v, int position, DiscussNewMessage bean) {
        // The playing flag is kept on the bean itself, which is the adapter's row object. It is
        // set when playback starts and cleared when playback ends.
        voicePlayUtil.playAudio(bean.getVoiceUrl(), new VoicePlayUtil.CallBack() {
            @Override
            public void onVoicePlayStart() {
                bean.setVoicePlaying(true);
            }

            @Override
            public void onVoicePlayEnd() {
                bean.setVoicePlaying(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the screen is destroyed.
        voicePlayUtil.release();
    }
}
