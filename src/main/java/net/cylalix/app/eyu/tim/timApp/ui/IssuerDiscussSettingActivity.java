/*
 * A settings screen for the issuer of a discussion group. It shows the group's end time, member
 * and speaker counts, visibility, pause, mute, pin and saved-contact states, and sends each change
 * either to the app's backend or to the Tencent IM SDK. onCreate reads the group id and a
 * ClassMessageBean snapshot from the intent, and initUI paints the views from that snapshot. Later
 * changes update that snapshot in place, or flip a view's selected state once a request succeeds.
 * EventBus ties the screen to the rest of the app: a database update event reloads the snapshot
 * through modifyStatus, a delete event closes the screen, and a speech-count event refreshes the
 * counter. Several actions disable their row while a request is in flight.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMemberListAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomMadeDatePickerDialog;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.timApp.utils.UserUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Holds the views that ButterKnife binds plus the shared state. identity is the group id, used
 * both as discussionId in backend requests and as the IM group id. setting is the snapshot that
 * the click handlers read and update.
 */
public class IssuerDiscussSettingActivity extends BaseActivity {
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.number_linear)
    LinearLayout numberLinear;
    @BindView(R.id.speak_num)
    TextView speakNum;
    @BindView(R.id.speeches_visible_tv)
    TextView speakVisibleTv;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.img0)
    ImageView speakNumImg;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.speeches_visible_img)
    ImageView speechesVisibleImg;
    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg;
    @BindView(R.id.save_contact_img)
    ImageView saveContactImg;
    @BindView(R.id.message_ceiling_img)
    ImageView messageCeilingImg;
    @BindView(R.id.pause_img)
    ImageView pauseDiscussImg;
    @BindView(R.id.end_time_linear)
    RelativeLayout endTimeLinear;
    @BindView(R.id.message_not_disturb_linear)
    RelativeLayout messageNotDisturbLinear;
    @BindView(R.id.speeches_visible_linear)
    RelativeLayout speechesVisibleLinear;
    @BindView(R.id.message_ceiling)
    RelativeLayout messageCeilingLayout;
    @BindView(R.id.join_discuss_layout)
    RelativeLayout speakNumLayout;
    @BindView(R.id.btn)
    TextView btn;
    @BindView(R.id.pause_discuss_linear)
    RelativeLayout pauseDiscussLinear;
    @BindView(R.id.pause_tv)
    TextView pauseTv;
    @BindView(R.id.save_contact)
    RelativeLayout saveContact;
    /**
     * Grid adapter over contactList. getMemberList refills that list and appends a null entry, and
     * the grid's click handler treats the last cell as the add-member entry.
     */
    DiscussMemberListAdapter adapter;
    ArrayList<Contact> contactList = new ArrayList<Contact>();
    /**
     * Current user, read once in onCreate. Its person id goes into the backend request maps, and
     * its login platform code followed by its person id forms its IM member id.
     */
    JyUser jyUser;
    private String identity;
    /**
     * Discussion snapshot passed in by launchSelf. When it is null, initUI fills none of the
     * detail views. modifyStatus replaces it whenever the row is reloaded from the local database.
     */
    private ClassMessageBean setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_setting_issuer);
        // Registered here and unregistered in onDestroy, so onEventMainThread only gets events
        // while this screen exists.
        EventBusWrapper.register(this);
        // Binding must come before any view field is used, because getCollectStatus and initUI
        // below both write to bound views.
        ButterKnife.bind(this);
        identity = getIntent().getStringExtra("identity");
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The adapter is attached to the grid before initUI runs, so getMemberList only has to
        // fill contactList and notify the adapter.
        adapter = new DiscussMemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, contactList);
        gridview.setAdapter(adapter);
        // Runs asynchronously alongside initUI, and its only effect is the selected state of
        // saveContactImg.
        getCollectStatus();
        initUI();
        UmengEvent.addDiscussEvent(getActivity(),
                "action_dialog_discuss_setting");
    }

    private void getCollectStatus() {
        // Wraps the AddressListBean.isCollection lookup in a Flowable. The lookup runs on the io
        // scheduler, and the result is delivered on the main thread, where the image may be
        // changed.
        Flowable.create((FlowableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(AddressListBean.isCollection(identity));
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean status) {
                        saveContactImg.setSelected(status);
                    }
                });
    }

    /**
     * Entry point for other screens. The two extra keys written here are the ones onCreate reads
     * back, so renaming one means renaming the other.
     */
    public static void launchSelf(Context context, String identity, ClassMessageBean setting) {
        Intent intent = new Intent(context, IssuerDiscussSettingActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("setting", setting);
        context.startActivity(intent);
    }

    /**
     * Paints every view from setting and also starts loading the member list. Calling it again
     * after modifyStatus therefore refreshes the views and reloads the grid. When setting is null,
     * it only hides the contact row for students and wires the back button.
     */
    private void initUI() {
        //学生身份隐藏[保存到通讯录]
        if (PageShowUtils.shouldShowStudentPage()) {
            saveContact.setVisibility(View.GONE);
        }
        actionBar.onBackBtnClick(v -> finish());
        if (setting != null) {
            getMemberList();
            try {
                // scheduledEndTime holds epoch milliseconds as a string. An empty, null or
                // non-numeric value makes parseLong throw NumberFormatException, and the label
                // falls back to 不限时. setEndTimeInterface writes such an empty value when the limit
                // is cleared.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                endTime.setText(dateFormat.format(Long.parseLong(setting.scheduledEndTime)));
            } catch (NumberFormatException e) {
                endTime.setText("不限时");
            }
            // Example: memberNumber 30 and readNumber 12 give 共30人 and 共30人，12人已发言. When
            // readNumber is also 30, the second half becomes 所有人已发言.
            String numStr = "共" + setting.memberNumber + "人";
            number.setText(numStr);
            speakNum.setText(new StringBuilder().append(numStr).append("，")
                    .append(setting.readNumber == setting.memberNumber ? "所有人已发言" : setting.readNumber + "人已发言").toString());
            // Mute is stored as the string "1". Any other value, null included, shows as off.
            notDisturbImg.setSelected("1".equals(setting.disturb));
            speechesVisibleImg.setSelected(setting.isOpenDiscussion());
            discussPauseUIChange();
            messageCeilingImg.setSelected(setting.top);
            speakVisibleTv.setText(setting.isOpenDiscussion() ? "互相可见" : "互相不可见");

            // Only the last cell reacts to clicks. After getMemberList appends its trailing null,
            // that cell is the add-member slot, and it opens GroupMemberChooseActivity in
            // MEMBER_ADD mode.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view,
                                        final int position, final long id) {
                    // 最后一项为添加成员入口
                    if (position == adapter.getCount() - 1) {
                        GroupMemberChooseActivity.enterIn(getActivity(), identity,
                                setting.convertToClassEntity(), GroupMemberChooseActivity.MEMBER_ADD);
                    }
                }
            });
        }
    }


    /**
     * isPause "0" means running and hides the label. "1" shows 已暂停 and "3" shows 已到期, both with
     * the image selected. Any other value, null included, selects the image and shows the label
     * without changing its current text.
     */
    private void discussPauseUIChange() {
        if ("0".equals(setting.isPause)) {
            pauseDiscussImg.setSelected(false);
            pauseTv.setVisibility(View.GONE);
        } else {
            pauseTv.setVisibility(View.VISIBLE);
            pauseDiscussImg.setSelected(true);
            if ("1".equals(setting.isPause)) {
                pauseTv.setText("已暂停");
            } else if ("3".equals(setting.isPause)) {
                pauseTv.setText("已到期");
            }
        }
    }

    /**
     * Routes each tappable row to its action. Toggle rows decide the new value from the current
     * selection of their image rather than from a separate flag.
     */
    @OnClick({R.id.number_linear, R.id.join_discuss_layout, R.id.end_time_linear, R.id.pause_discuss_linear, R.id.message_not_disturb_linear, R.id.save_contact, R.id.message_ceiling, R.id.btn, R.id.speeches_visible_linear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.number_linear:
                GroupMemberChooseActivity.enterIn(getActivity(), identity,
                        setting.convertToClassEntity(), GroupMemberChooseActivity.MEMBER_PREVIEW);
                break;
            case R.id.join_discuss_layout:
                DiscussionStatisticsActivity.launch(this, setting, 1);
                break;
            case R.id.end_time_linear:
                CustomMadeDatePickerDialog cmdpd = new CustomMadeDatePickerDialog(this, R.style.dialogStyle);
                // Confirming a time sends isScheduledEnd "1" with the picked string. Cancelling
                // the picker is handled as clearing the limit: it sends "0" with an empty string,
                // so backing out this way removes any existing end time.
                cmdpd.setListener(new CustomMadeDatePickerDialog.PickerConfirmListener() {
                    @Override
                    public void doConfirm(String time) {
                        setEndTimeInterface("1", time);
                    }

                    @Override
                    public void doGroupConfirm(String time, String date, String hour, String min) {
                    }

                    @Override
                    public void doCancel() {
                        setEndTimeInterface("0", "");
                    }
                });
                cmdpd.show();
                break;
            case R.id.pause_discuss_linear:
                // A running discussion ("0") asks for confirmation before pausing. A paused one
                // ("1") resumes at once without a dialog. An expired one ("3") cannot be resumed
                // here, and the issuer is told to change the end time first. Any other value does
                // nothing.
                if ("0".equals(setting.isPause)) {
                    showPauseDiscussionDialog();
                } else if ("1".equals(setting.isPause)) {
                    pauseOrGoOnDiscussionInterface();
                } else if ("3".equals(setting.isPause)) {
                    ToastUtil.showToast(IssuerDiscussSettingActivity.this, "讨论已过期，如需重新打开，请调整讨论结束时间");
                }
                break;
            case R.id.message_not_disturb_linear:
                // Goes through the IM SDK rather than the backend. The visible state changes only
                // after the local database round trip started in updateLocale.
                messageNotDisturbIM();
                break;
            case R.id.save_contact:
                // Chooses delete or add from the image's current state. Each callback then sets
                // the state that matches the action it completed instead of toggling it.
                if (saveContactImg.isSelected()) {
                    AddressListBean.deleteCollect(identity, new ChatUtils.CallBack<Boolean>() {
                        @Override
                        public void doNext(Boolean status) {
                            saveContactImg.setSelected(false);
                        }
                    });
                } else {
                    AddressListBean.addCollect(identity, new ChatUtils.CallBack<Boolean>() {
                        @Override
                        public void doNext(Boolean status) {
                            saveContactImg.setSelected(true);
                        }
                    });
                }
                break;
            case R.id.message_ceiling:
                // Requests the opposite of the current pin state. The type value 2 is passed on to
                // TopChatBean unchanged.
                topChat(messageCeilingImg.isSelected() ? false : true, identity, 2);
                break;
            case R.id.btn:
                showDismissDiscussionDialog();
                break;
            case R.id.speeches_visible_linear:
                openDiscussionSettingInterface();
                break;
            default:
                break;
        }
    }

    /**
     * Only pausing goes through this confirmation; resuming calls pauseOrGoOnDiscussionInterface
     * directly from onViewClick.
     */
    private void showPauseDiscussionDialog() {
        DialogUtils.showCustomDialog(this, "确定暂停讨论？", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View v) {
                pauseOrGoOnDiscussionInterface();
            }

            @Override
            public void onCancelClick(View v) {

            }
        }, false);
    }

    /**
     * Confirming does not dismiss at once. isGroupExist first asks the IM SDK about the group and
     * then chooses between a local cleanup and a backend dismissal.
     */
    private void showDismissDiscussionDialog() {
        DialogUtils.showCustomDialog(this, "确定解散讨论组？", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View v) {
                isGroupExist();
            }

            @Override
            public void onCancelClick(View v) {

            }
        }, false);
    }

    /**
     * For IM error codes 10007 and 10010, the code goes straight to deleting the local records,
     * just as it does for an empty result. Any other error shows a timeout toast and changes
     * nothing.
     */
    private void isGroupExist() {
        TIMGroupManagerExt.getInstance().getGroupInfo(Arrays.asList(identity), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                if (code == 10007 || code == 10010) {
                    deleteLocalGroup();
                } else {
                    ToastUtil.showToast(IssuerDiscussSettingActivity.this, "请求超时，请稍后再试");
                }
            }

            // A non-empty result means the IM group still exists, so the backend is asked to
            // dismiss it. A null or empty list is handled like the two error codes above.
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                if (timGroupDetailInfos == null || timGroupDetailInfos.isEmpty()) {
                    deleteLocalGroup();
                } else {
                    //im服务未解散，需先通过后台将group解散
                    operateDismissDiscussInterface();
                }
            }
        });
    }

    /**
     * Deletes both the conversation rows (ClassMessageBean matched on DiscussionId) and the
     * discussion rows (DiscussionBean matched on GroupId) for this group, each set in one
     * deleteInTx call.
     */
    private void deleteLocalGroup() {
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        DiscussionBeanDao discussionBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao();
        List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(identity)).list();
        List<DiscussionBean> listb = discussionBeanDao.queryBuilder().where(DiscussionBeanDao.Properties.GroupId.eq(identity)).list();
        if (list != null && !list.isEmpty()) {
            classMessageBeanDao.deleteInTx(list);
            // data_delete_finish2 is posted only when conversation rows were actually deleted.
            // This activity receives that event in onEventMainThread and finishes, so when no such
            // row exists the screen stays open.
            EventBus.getDefault().post(new NotifyBean("data_delete_finish2", identity));
        }
        if (listb != null) {
            discussionBeanDao.deleteInTx(listb);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; otherwise the bus would keep delivering events
        // to a destroyed activity.
        EventBusWrapper.unRegister(this);
    }

    /**
     * 设置结束时间
     *
     * @param isScheduledEnd "1":按期结束；"0":不限期
     */
    private void setEndTimeInterface(final String isScheduledEnd, final String contentTime) {
        // The row stays disabled until doOnNext or onError re-enables it, so a second picker
        // cannot start a parallel request.
        endTimeLinear.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionId", identity);
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("isScheduledEnd", isScheduledEnd);
        // contentTime is either the picked string, which the success branch parses with the
        // yyyy-MM-dd HH:mm pattern, or empty when the limit is cleared.
        map.put("reSettingDiscussionEndTime", contentTime);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .setEndTime(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        endTimeLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String jsonStr = jsonObject.optString("result");
                            // The backend signals success with result "000000". Any other value
                            // shows the reply's desc text. Any exception while reading the body,
                            // parsing the JSON or converting the time ends in the 数据异常 toast.
                            if ("000000".equals(jsonStr)) {
                                // Stores the time in the epoch-millisecond form that initUI
                                // parses, so a later repaint shows the same value. Clearing stores
                                // an empty string, which initUI renders as 不限时.
                                setting.scheduledEndTime = "1".equals(isScheduledEnd)
                                        ? String.valueOf(DateUtils.parseDate(contentTime, "yyyy-MM-dd HH:mm").getTime()) : "";
                                if (endTime != null) {
                                    if ("1".equals(isScheduledEnd)) {
                                        endTime.setText(DateUtils.format(contentTime, "yyyy-MM-dd HH:mm"));
                                    } else {
                                        endTime.setText("不限时");
                                    }
                                }
                            } else {
                                String retDesc = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, retDesc);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        endTimeLinear.setClickable(true);
                    }
                });
    }

    /**
     * 通过IM设置结束时间
     */
    private void setEndTimeIM(final String isScheduledEnd, final String contentTime) {
        endTimeLinear.setClickable(false);
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(identity);
        Map<String, byte[]> customInfo = new HashMap<>();
        try {
            customInfo.put("scheduledEndTime", contentTime.getBytes("utf-8"));
            param.setCustomInfo(customInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                endTimeLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                endTimeLinear.setClickable(true);
                if (endTime != null) {
                    if ("1".equals(isScheduledEnd)) {
                        endTime.setText(contentTime);
                    } else {
                        endTime.setText("不限时");
                    }
                }
            }
        });
    }

    /**
     * 设置消息免扰
     */
    private void messageNotDisturbInterface() {
        messageNotDisturbLinear.setClickable(false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("openMessageFree", !notDisturbImg.isSelected() ? 1 : 0);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .openMessageFree(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        messageNotDisturbLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String jsonStr = jsonObject.optString("result");
                            if ("000000".equals(jsonStr)) {
                                notDisturbImg.setSelected(!notDisturbImg.isSelected());
                                if (notDisturbImg.isSelected()) {
                                    EventBus.getDefault().post("message_disturb_open");
                                } else {
                                    EventBus.getDefault().post("message_disturb_close");
                                }
                            } else {
                                String retDesc = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, retDesc);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        messageNotDisturbLinear.setClickable(true);
                    }
                });
    }

    /**
     * 设置IM消息免扰
     */
    private void messageNotDisturbIM() {
        messageNotDisturbLinear.setClickable(false);
        // The IM member id is the login platform code followed by the person id, the same form
        // inviteGroupMember builds. The option sent is the opposite of the image's state: a
        // selected (muted) image sends ReceiveAndNotify, an unselected one sends ReceiveNotNotify.
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(identity, jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        if (notDisturbImg.isSelected()) {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);//消息接受并提醒
        } else {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);//消息接受不提醒
        }
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // On failure only the row is re-enabled; the image and the stored state stay as
                // they were.
                messageNotDisturbLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                messageNotDisturbLinear.setClickable(true);
                updateLocale();
            }
        });
    }

    /**
     * 更新本地数据
     */
    private void updateLocale() {
        // notDisturbImg has not been flipped yet, so its old state is inverted here: selected
        // stores "0" and unselected stores "1". The image changes only when this activity receives
        // its own data_update_finish event, modifyStatus reloads the row and initUI reselects the
        // image from disturb.
        setting.setDisturb(notDisturbImg.isSelected() ? "0" : "1");
        // insertOrReplace writes the whole snapshot, so fields changed earlier on this screen,
        // such as scheduledEndTime or isOpenDiscussion, are persisted too.
        DbManager.getDaoSession(IssuerDiscussSettingActivity.this).getClassMessageBeanDao().insertOrReplace(setting);
        EventBus.getDefault().post(new NotifyBean("data_update_finish", identity));
    }

    /**
     * 设置互相可见
     */
    private void openDiscussionSettingInterface() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        speechesVisibleLinear.setClickable(false);
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        // Sends the opposite of the current visibility as 1 or 0. On success, the image,
        // setting.isOpenDiscussion, the label and the broadcast string are all derived from the
        // newly flipped image, which keeps them in step.
        map.put("reSettingOpenDiscussion", !speechesVisibleImg.isSelected() ? 1 : 0);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .reSettingOpenDiscussion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        speechesVisibleLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String jsonStr = jsonObject.optString("result");
                            if ("000000".equals(jsonStr)) {
                                speechesVisibleImg.setSelected(!speechesVisibleImg.isSelected());
                                setting.isOpenDiscussion = speechesVisibleImg.isSelected() ? "1" : "0";
                                speakVisibleTv.setText(speechesVisibleImg.isSelected() ? "互相可见" : "互相不可见");
                                if (speechesVisibleImg.isSelected()) {
                                    // This activity ignores these plain string events, because
                                    // onEventMainThread only acts on NotifyBean and ReadNumEvent.
                                    EventBus.getDefault().post("open_discussion");
                                } else {
                                    EventBus.getDefault().post("not_open_discussion");
                                }
                            } else {
                                String retDesc = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, retDesc);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        speechesVisibleLinear.setClickable(true);
                    }
                });
    }

    /**
     * 通过IM设置互相可见
     */
    private void openDiscussionSettingIM() {
        speechesVisibleLinear.setClickable(false);
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(identity);
        Map<String, byte[]> customInfo = new HashMap<>();
        try {
            customInfo.put("isOpenDiscussion", (speechesVisibleImg.isSelected() ? "0" : "1").getBytes("utf-8"));
            param.setCustomInfo(customInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                speechesVisibleLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                speechesVisibleLinear.setClickable(true);
                speechesVisibleImg.setSelected(!speechesVisibleImg.isSelected());
            }
        });
    }

    /**
     * 暂停/继续讨论
     */
    private void pauseOrGoOnDiscussionInterface() {
        pauseDiscussLinear.setClickable(false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        // The flag is 1 when isPause is "0" and 0 otherwise. The same request therefore pauses a
        // running discussion and resumes a paused one; an expired one never reaches here from
        // onViewClick.
        map.put("pauseDiscussion", "0".equals(setting.isPause) ? 1 : 0);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .pauseDiscussion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        pauseDiscussLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String jsonStr = jsonObject.optString("result");
                            if ("000000".equals(jsonStr)) {
                                // On success the screen closes instead of updating setting and the
                                // pause views, so the new state appears only the next time the
                                // screen is opened.
                                IssuerDiscussSettingActivity.this.finish();
                            } else {
                                String retDesc = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, retDesc);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pauseDiscussLinear.setClickable(true);
                    }
                });
    }

    /**
     * 解散讨论组
     */
    private void operateDismissDiscussInterface() {
        btn.setClickable(false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        // Reached only from isGroupExist when the IM group still exists. The flag is always 1,
        // because this request is only used to dismiss.
        map.put("dismissDiscussion", 1);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .dismissDiscussion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        btn.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String jsonStr = jsonObject.optString("result");
                            if ("000000".equals(jsonStr)) {
                                // On success it broadcasts dismiss_discussion, deletes the local
                                // IM conversation for the group and closes the screen. The
                                // database rows are not touched in this branch.
                                EventBus.getDefault().post("dismiss_discussion");
                                TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, identity);
                                finish();
                            } else {
                                String retDesc = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, retDesc);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        btn.setClickable(true);
                    }
                });
    }

    /**
     * 通过IM解散群
     */
    private void operateDismissDiscussIM() {
        btn.setClickable(false);
        TIMGroupManager.getInstance().deleteGroup(identity, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                btn.setClickable(true);
            }

            @Override
            public void onSuccess() {
                btn.setClickable(true);
                finish();
            }
        });
    }

    private void getMemberList() {
        // Fetches the IM members, keeps at most the first nine, and resolves them to Contact
        // objects for the grid. Example: 14 members yield 9 ids. If getContacts returns one
        // contact per id, the grid then holds 9 contacts plus the trailing null.
        TIMGroupManagerExt.getInstance().getGroupMembers(identity, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                List<String> memberList = new ArrayList<String>();
                if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty()) {
                    for (int i = 0; i < (timGroupMemberInfos.size() > 9 ? 9 : timGroupMemberInfos.size()); i++) {
                        // Drops the first six characters of each IM user id; the remainder is what
                        // UserUtil receives as a person id.
                        String personId = timGroupMemberInfos.get(i).getUser().substring(6);
                        memberList.add(personId);
                    }
                }
                new UserUtil(memberList).getContacts(contacts -> {
                    // The list is cleared before refilling, so reloads after modifyStatus or an
                    // invite don't duplicate cells. The null must stay last, because the grid's
                    // click handler treats the last position as the add entry.
                    IssuerDiscussSettingActivity.this.contactList.clear();
                    IssuerDiscussSettingActivity.this.contactList.addAll(contacts);
                    IssuerDiscussSettingActivity.this.contactList.add(null);//添加群成员时需要再添加一个空数据
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    public void inviteGroupMember(String groupId, List<Contact> contacts) {
        // Called with the contacts returned from the member chooser. Nothing is sent before IM
        // login. Contacts that are null or have no person id are skipped, and an empty list is
        // reported both before and after that filtering. A successful invite reloads the grid
        // through getMemberList.
        if (IMLoginUtils.isIMLogin()) {
            if (EmptyUtils.isEmpty(contacts)) {
                ToastUtil.showToast(getActivity(), getString(R.string.add_group_exception) + "(添加成员列表为空)");
                return;
            }
            List<String> list = new ArrayList<>();
            JyUser user = EyuApplication.I.getJyUser();
            for (Contact contactBean : contacts) {
                if (contactBean != null && !EmptyUtils.isEmpty(contactBean.getPersonId()))
                    list.add(user.getLoginPlatformCode() + contactBean.getPersonId());
            }
            if (!EmptyUtils.isEmpty(list)) {
                TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, list, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.showToast(getActivity(), getString(R.string.add_group_exception) + "(" + desc + ")");
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberResult> result) {
                        getMemberList();
                        ToastUtil.showToast(getActivity(), "添加群成员成功");
                    }
                });
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.add_group_exception) + "(添加成员列表为空)");
            }
        } else {
            ToastUtil.showToast(getActivity(), getString(R.string.add_group_exception) + "(聊天初始化未完成)");
        }
    }

    /**
     * 置顶/取消置顶聊天
     *
     * @param identity 聊天id
     */
    public void topChat(final boolean isTop, final String identity, final int type) {
        // TopChatBean reports back through a callback, so the Flowable turns that callback into a
        // stream. The call starts on the io scheduler and its result is observed on the main
        // thread. The image is then set to the requested isTop, not to the Boolean the callback
        // emits.
        Flowable.create((FlowableOnSubscribe<Boolean>) emitter -> {
            TopChatBean.setTopChatStatus(isTop, type, identity, new ChatUtils.CallBack<Boolean>() {
                @Override
                public void doNext(Boolean status) {
                    emitter.onNext(status);
                    emitter.onComplete();
                }
            });
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean status) {
                        messageCeilingImg.setSelected(isTop);
                    }
                });
    }


    /**
     * 更新状态
     */
    private void modifyStatus(String groupId) {
        // Reads the first ClassMessageBean row for the group on a background thread. When a row
        // exists, it replaces setting and repaints through initUI; when none exists, the current
        // snapshot and views stay as they are.
        new AsyncTask<String, Void, ClassMessageBean>() {

            @Override
            protected ClassMessageBean doInBackground(String... params) {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(params[0])).list();
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(ClassMessageBean classMessageBean) {
                super.onPostExecute(classMessageBean);
                if (classMessageBean != null) {
                    IssuerDiscussSettingActivity.this.setting = classMessageBean;
                    initUI();
                }
            }
        }.execute(groupId);
    }

    /**
     * Receives everything posted on the default bus, including the events this screen posts
     * itself. NotifyBean and ReadNumEvent are filtered by group id, and any other object, such as
     * the plain string events, is ignored.
     */
    public void onEventMainThread(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof NotifyBean) {
            NotifyBean bean = (NotifyBean) object;
            if (bean != null && identity.equals(bean.groupId)) {
                // data_update_finish, which updateLocale posts, reloads the snapshot from the
                // database. Either delete event closes the screen.
                if ("data_update_finish".equals(bean.type)) {
                    modifyStatus(identity);
                } else if ("data_delete_finish".equals(bean.type) || "data_delete_finish2".equals(bean.type)) {
                    finish();
                }
            }

        } else if (object instanceof ReadNumEvent) {
            ReadNumEvent event = (ReadNumEvent) object;
            if (identity.equals(event.groupId)) {
                // Only type 2 events update the counter. The count is also written to
                // setting.readNumber, so later comparisons with memberNumber use it. Example: with
                // memberNumber 30, a count of 30 shows 所有人已发言 and a count of 12 shows 12人已发言.
                if (event.type == 2) {
                    int speakNumber = event.count;
                    setting.readNumber = speakNumber;
                    if (speakNum != null) {
                        speakNum.setText(speakNumber == setting.memberNumber ? "所有人已发言" : speakNumber + "人已发言");
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with request code 101 is handled. Its data extra is read as an
        // ArrayList of Contact and passed to inviteGroupMember with this group's id.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                ArrayList<Contact> addContactList = (ArrayList<Contact>) data.getSerializableExtra("data");
                inviteGroupMember(identity, addContactList);
                break;
            default:
                break;
        }
    }
}
