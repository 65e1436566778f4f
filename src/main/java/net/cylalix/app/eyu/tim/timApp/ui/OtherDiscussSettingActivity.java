/*
 * Shows and edits one discussion group's settings for the current user: a member preview grid, end
 * time, member count, visibility, do-not-disturb, pinning and a leave button. The group id and a
 * ClassMessageBean snapshot arrive in the launching Intent. initUI paints the views from that
 * snapshot and starts the member fetch, and it runs again whenever a matching update event reloads
 * the snapshot from the local database. Leaving first asks the IM SDK whether the group still
 * exists, then calls the server, and quits the IM group only on a success result; a missing group
 * instead purges the local rows. EventBus events keyed by group id link this screen to others:
 * updates reload it and deletes close it.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupReceiveMessageOpt;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMemberListAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.UserUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OtherDiscussSettingActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.number_linear)
    LinearLayout numberLinear;
    @BindView(R.id.number_relative)
    RelativeLayout numberRelative;
    @BindView(R.id.gridview_member)
    NoScrollGridView memberGridView;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.end_time_linear)
    RelativeLayout endTimeLinear;
    @BindView(R.id.join_discuss_layout)
    RelativeLayout speakNumLayout;
    @BindView(R.id.speak_num)
    TextView speakNumTv;
    @BindView(R.id.speeches_visible_linear)
    RelativeLayout speakVisibleLayout;
    @BindView(R.id.speeches_visible_tv)
    TextView speakVisibleTv;
    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg;
    @BindView(R.id.message_not_disturb_linear)
    RelativeLayout messageNotDisturbLinear;
    @BindView(R.id.message_top_img)
    ImageView messageTopImg;
    @BindView(R.id.message_top_layout)
    RelativeLayout messageTopLayout;
    @BindView(R.id.btn)
    TextView btn;

    /**
     * Event type handled in onEventMainThread by reloading the snapshot through modifyStatus;
     * updateLocale posts it after a do-not-disturb change.
     */
    private final String TYPE_UPDATE = "data_update_finish";
    /**
     * TYPE_DELETE and TYPE_DELETE2 both make onEventMainThread finish this screen when the event's
     * group id matches; deleteLocalGroup posts TYPE_DELETE2.
     */
    private final String TYPE_DELETE = "data_delete_finish";
    private final String TYPE_DELETE2 = "data_delete_finish2";

    DiscussMemberListAdapter adapter;
    private String groupId;
    /**
     * Backing list for the member grid. getMemberList clears and refills it, then notifies the
     * adapter. A trailing null entry is the "add member" cell that the item click listener looks
     * for.
     */
    ArrayList<Contact> contactList = new ArrayList<Contact>();
    /**
     * Snapshot of the group's settings. It may be null, in which case initUI paints nothing.
     * modifyStatus replaces it, and updateLocale writes it back to the database.
     */
    private ClassMessageBean setting;
    JyUser jyUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_setting_other);
        ButterKnife.bind(this);
        EventBusWrapper.register(this);

        // Both extras are written by launchSelf under these same keys, so the names must stay in
        // step.
        groupId = getIntent().getStringExtra("groupId");
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");

        // Provides the person id and platform code used in every server and IM request below.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        adapter = new DiscussMemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, contactList);
        memberGridView.setAdapter(adapter);

        initUI();

        // Only the last cell opens the add-member chooser, and only when that cell is the null
        // placeholder. getMemberList adds the placeholder only for users who are neither students
        // nor parents, so for other users no cell reacts.
        memberGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == adapter.getCount() - 1 && contactList.get(position) == null) {
                GroupMemberChooseActivity.enterIn(getActivity(), groupId, setting.convertToClassEntity(), GroupMemberChooseActivity.MEMBER_ADD);
            }
        });
    }


    /**
     * The setting travels as a Serializable extra, because onCreate reads it back with
     * getSerializableExtra.
     */
    public static void launchSelf(Context act, String groupId, ClassMessageBean setting) {
        Intent intent = new Intent(act, OtherDiscussSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("setting", setting);
        act.startActivity(intent);
    }

    /**
     * Can run more than once, at creation and after each reload in modifyStatus. Each run
     * refetches members, and the list is cleared before refilling, so the grid does not gain
     * duplicate entries.
     */
    private void initUI() {
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });
        if (setting != null) {
            getMemberList();

            try {
                // scheduledEndTime is parsed as epoch milliseconds; a Long passed to
                // SimpleDateFormat.format is treated as a Date in millis.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                endTime.setText(formatter.format(Long.parseLong(setting.scheduledEndTime)));
            } catch (NumberFormatException e) {
                // Long.parseLong throws NumberFormatException for null as well as non-numeric
                // text, so either case shows this no-time-limit label.
                endTime.setText("不限时");
            }
            numberTv.setText("共" + setting.memberNumber + "人");
            speakVisibleTv.setText(setting.isOpenDiscussion() ? "互相可见" : "互相不可见");
            // The do-not-disturb icon is selected only when disturb is exactly "1"; any other
            // value, including null, leaves it unselected.
            notDisturbImg.setSelected("1".equals(setting.disturb));

            String speakNum = "共" + setting.memberNumber + "人";
            numberTv.setText(speakNum);
            speakNumTv.setText(speakNum);
            // The same member-count text fills both the header count and the participation row.
            messageTopImg.setSelected(setting.top);

        }
    }

    @OnClick({R.id.join_discuss_layout, R.id.message_not_disturb_linear, R.id.btn, R.id.number_relative, R.id.message_top_layout})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.join_discuss_layout:
                DiscussionStatisticsActivity.launch(this, setting, 1);
                break;
            case R.id.message_not_disturb_linear:
                messageNotDisturbIM();
                break;
            case R.id.btn:
                showExitDiscussionDialog();
                break;
            case R.id.number_relative:
                GroupMemberChooseActivity.enterIn(getActivity(), groupId, setting.convertToClassEntity(), GroupMemberChooseActivity.MEMBER_PREVIEW);
                break;
            case R.id.message_top_layout:
                // Requests the opposite of what the icon currently shows. The icon itself changes
                // only when topChat's callback emits.
                boolean isSelected = !messageTopImg.isSelected();
                topChat(isSelected, groupId, 2);
                break;
        }
    }


    private void getMemberList() {
        // Errors are ignored here, so the grid keeps whatever it last showed.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                List<String> memberList = new ArrayList<>();
                if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty()) {
                    // 最多只取10人
                    for (int i = 0; i < (timGroupMemberInfos.size() > 10 ? 10 : (timGroupMemberInfos.size())); i++) {
                        TIMGroupMemberInfo timGroupMemberInfo = timGroupMemberInfos.get(i);
                        // Drops the first six characters of each IM user id to get the person id
                        // passed to UserUtil; this assumes every id is longer than six characters.
                        String personId = timGroupMemberInfo.getUser().substring(6);
                        memberList.add(personId);
                    }
                }

                UserUtil userUtil = new UserUtil(memberList);
                // Null contacts are skipped, so the grid can show fewer than ten people even when
                // ten ids were sent.
                userUtil.getContacts(contacts -> {
                    contactList.clear();
                    if (contacts != null) {
                        for (Contact contact : contacts) {
                            if (contact != null) {
                                contactList.add(contact);
                            }
                        }
                        if (!getJyUser().isStudent() && !getJyUser().isParent()) {
                            // Trims to at most nine contacts before appending the null add cell,
                            // keeping the grid at ten cells. For example, 10 contacts become 9
                            // plus the placeholder, and 4 contacts become 4 plus the placeholder.
                            while (contactList.size() >= 10) {
                                contactList.remove(contactList.size() - 1);
                            }
                            contactList.add(null);
                        }
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    private void showExitDiscussionDialog() {
        DialogUtils.showCustomDialog(this, "确定退出讨论组吗？", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View v) {
                // Confirming does not quit directly; it first checks that the group still exists.
                isGroupExist();
            }

            @Override
            public void onCancelClick(View v) {

            }
        }, false);
    }


    private void isGroupExist() {
        TIMGroupManagerExt.getInstance().getGroupInfo(Arrays.asList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String s) {
                // These two SDK error codes are handled like an empty result, by removing local
                // data. Any other error only shows a retry-later toast.
                if (code == 10007 || code == 10010) {
                    deleteLocalGroup();
                } else {
                    ToastUtil.showToast(OtherDiscussSettingActivity.this, "请求超时，请稍后再试");
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                // A non-empty result means the group still exists, so the server call and then the
                // IM quit follow. An empty or null result purges local rows instead.
                if (timGroupDetailInfos != null && !timGroupDetailInfos.isEmpty()) {
                    // 群存在
                    operateExitDiscussInterface();
                } else {
                    deleteLocalGroup();
                }
            }
        });
    }

    private void deleteLocalGroup() {
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        DiscussionBeanDao discussionBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao();
        // Collects every row tied to this group in both the chat-list table and the discussion
        // table before deleting.
        List<ClassMessageBean> localChatList = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
        List<DiscussionBean> localDisscussList = discussionBeanDao.queryBuilder().where(DiscussionBeanDao.Properties.GroupId.eq(groupId)).list();
        if (localChatList != null && !localChatList.isEmpty()) {
            classMessageBeanDao.deleteInTx(localChatList);
            // The delete event is posted only when chat-list rows existed. It carries
            // TYPE_DELETE2, which onEventMainThread turns into finish for this group.
            EventBus.getDefault().post(new NotifyBean(TYPE_DELETE2, groupId));
        }
        if (localDisscussList != null) {
            discussionBeanDao.deleteInTx(localDisscussList);
        }
    }

    /**
     * 退出讨论
     */
    private void operateExitDiscussInterface() {
        // Blocks repeat taps while the request runs. Both the next and error paths turn clicking
        // back on.
        btn.setClickable(false);
        HashMap<String, Object> params = new HashMap<>();
        params.clear();
        params.put("discussionId", groupId);
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("operatePersonId", jyUser.getPersonid());
        params.put("quitDiscussion", 1);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .quitDiscussion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        btn.setClickable(true);
                        try {
                            String rstr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(rstr);
                            String result = jsonObject.optString("result");
                            // Only a result of "000000" goes on to quit the IM group. Any other
                            // result shows the server's desc text. A body that cannot be read or
                            // parsed shows the generic failure toast.
                            if ("000000".equals(result)) {
                                operateExitDiscussIM();
                            } else {
                                String desc = jsonObject.optString("desc");
                                ToastUtil.showToast(OtherDiscussSettingActivity.this, desc);
                            }


                        } catch (Exception e) {
                            ToastUtil.showToast(OtherDiscussSettingActivity.this, "退出讨论组失败");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        btn.setClickable(true);
                    }
                });


    }

    private void operateExitDiscussIM() {
        // Disabled again for the IM call and re-enabled on both success and error. Neither path
        // changes any other view or local data.
        btn.setClickable(false);
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                btn.setClickable(true);
            }

            @Override
            public void onSuccess() {
                btn.setClickable(true);
            }
        });
    }

    /**
     * 讨论组免打扰接口
     */
    private void messageNotDisturbInterface() {
        HashMap<String, Object> params = new HashMap<>();
        params.clear();
        messageNotDisturbLinear.setClickable(false);
        params.put("discussionId", groupId);
        params.put("operatePersonId", jyUser.getPersonid());
        params.put("openMessageFree", notDisturbImg.isSelected() ? 0 : 1);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .openMessageFree(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        messageNotDisturbLinear.setClickable(true);
                        try {
                            String rstr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(rstr);
                            String result = jsonObject.optString("result");
                            if ("000000".equals(result)) {
                                notDisturbImg.setSelected(!notDisturbImg.isSelected());

                                // The check reads the icon after it has been flipped, so it
                                // reports the new state, not the old one.
                                if (notDisturbImg.isSelected())
                                    EventBus.getDefault().post("message_disturb_open");
                                else
                                    EventBus.getDefault().post("message_disturb_close");
                            } else {
                                String desc = jsonObject.optString("desc");
                                ToastUtil.showToast(OtherDiscussSettingActivity.this, desc);
                            }

                        } catch (Exception e) {
                            ToastUtil.showToast(OtherDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        messageNotDisturbLinear.setClickable(true);
                    }
                });
    }

    /**
     * 讨论组免打扰Im
     */
    private void messageNotDisturbIM() {
        // Stays disabled until the SDK answers; both callbacks restore it.
        messageNotDisturbLinear.setClickable(false);
        // The member to modify is identified by the platform code followed directly by the person
        // id.
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        // A selected icon means do-not-disturb is on, so the request switches back to notify.
        // Otherwise it switches to receive without notification.
        if (notDisturbImg.isSelected()) {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        } else {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
        }
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showToast(OtherDiscussSettingActivity.this, "设置免打扰失败，请稍后重试");
                messageNotDisturbLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                messageNotDisturbLinear.setClickable(true);
                // The icon is not flipped here. It changes only when the stored setting is
                // reloaded and initUI repaints it.
                updateLocale();
            }

        });
    }

    /**
     * 更新本地数据
     */
    private void updateLocale() {
        // Inverts the current icon state into the stored flag: selected (on) writes "0" and
        // unselected writes "1". This matches the "1" check in initUI.
        setting.setDisturb(notDisturbImg.isSelected() ? "0" : "1");
        DbManager.getDaoSession(this).getClassMessageBeanDao().insertOrReplace(setting);
        // If this screen receives the event, onEventMainThread calls modifyStatus, which reloads
        // the row just saved and repaints the icon.
        EventBus.getDefault().post(new NotifyBean(TYPE_UPDATE, groupId));
    }

    /**
     * 置顶会话
     */
    public void topChat(boolean isTop, String groupId, int type) {
        // Wraps the callback-based pin call in a Flowable that emits once and completes when
        // setTopChatStatus calls back. If the callback never fires, nothing is emitted and the
        // icon stays as it was.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                TopChatBean.setTopChatStatus(isTop, type, groupId, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean t) {
                        e.onNext(t);
                        e.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // Sets the icon to the requested state whenever a value arrives, whatever
                        // that Boolean says.
                        messageTopImg.setSelected(isTop);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so events stop reaching this screen.
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    /**
     * 根据群ID修改相关状态
     */
    private void modifyStatus(String groupId) {
        FlowableCreator.create(new FlowableCreator.OnWork<ClassMessageBean>() {
            @Override
            public ClassMessageBean doWork() {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                List<ClassMessageBean> localUnAskList = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
                // Takes the first stored row for the group, or null when there is none.
                return (localUnAskList != null && !localUnAskList.isEmpty()) ? localUnAskList.get(0) : null;
            }

            @Override
            public void onResult(ClassMessageBean classMessageBean) {
                // When no row is found, the current snapshot and views are left as they are.
                if (null != classMessageBean) {
                    setting = classMessageBean;
                    initUI();
                }
            }
        });


    }

    public void onEventMainThread(Object object) {
        if (object != null) {
            if (object instanceof NotifyBean) {
                NotifyBean notifyBean = (NotifyBean) object;
                // Ignores events for other groups, because other screens post on the same shared
                // event types.
                if (notifyBean != null && groupId.equals(notifyBean.groupId)) {
                    if (TYPE_UPDATE.equals(notifyBean.type)) {
                        modifyStatus(groupId);
                    } else if (TYPE_DELETE.equals(notifyBean.type) || TYPE_DELETE2.equals(notifyBean.type)) {
                        finish();
                    }
                }
            } else if (object instanceof ReadNumEvent) {
                ReadNumEvent readNumEvent = (ReadNumEvent) object;
                // Only type-2 read-count events for this group are applied. The value changes the
                // in-memory snapshot alone; nothing is saved or redrawn here.
                if (groupId.equals(readNumEvent.groupId) && readNumEvent.type == 2) {
                    setting.readNumber = readNumEvent.count;
                }
            }
        }
    }
}
