/*
 * Shows the conversation list. The presenter pushes a mixed list into ConversationAdapter2 through
 * showConversationList; the list holds notice groups, one-to-one chats, common groups, class
 * discussions and service accounts. A tap routes by the item's class to its screen and clears its
 * unread count. A long press deletes the item locally and through the presenter. A
 * "double_click_chat" event scrolls to the next unread row. The order of calls matters: onCreate
 * registers for events and caches the user, onViewCreated builds the UI before starting the
 * presenter, and onDestroyView stops the presenter and undoes the receiver registration.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.base.RxMvpFragment;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.Conversation2Presenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.Conversation2View;
import net.cylalix.app.eyu.tim.timApp.adapters.ConversationAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.LoginDialogUtil;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 会话界面
 */
public class MessageFragment extends RxMvpFragment<Conversation2View, Conversation2Presenter> implements Conversation2View {
    /**
     * Created in initUI with no data; showConversationList fills it later. The click handlers,
     * setEmptyVisible, the double-click handler and findPos all read from this one list.
     */
    private ConversationAdapter2 adapter;
    public static final int IM_LOGIN_SUCCESS = 0;
    public static final int XG_PUSH = 1;
    public static final int IM_PUSH = 2;
    public static final int COMMON_GROUP_SAVE_END = 3;
    public static final int DISCUSSION_SAVE_END = 4;
    public static final int NOTIFY_DATA_CHANGE = 5;
    public static final String NOTI_CENTER_DEFAULT_MSGID = "default_msgid";//通知系统性默认的未读消息id
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 101;
    public static String ACTION_ADD_CHILD_SUCCESS = "action_add_child_success";//添加孩子成功
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.networkTip)
    Button networkTip;

    @BindView(R.id.noData)
    ViewStub noData;

    @BindView(R.id.notify_tip)
    ViewStub notifyTip;

    /**
     * Found only when the notifyTip stub is first inflated in setNotifyTipVisible, so they stay
     * null until then.
     */
    ImageView closeBindImg;
    TextView notifyStart;

    /**
     * The search head view built in initUI, kept as a field because the click lambda passes it to
     * SearchForMessageActivity.
     */
    private View view;
    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView, so the bound views are
     * valid only between those two calls.
     */
    Unbinder unbinder;
    /**
     * Cached once in onCreate and read later by the student-page teacher picker, so it reflects
     * the user as of fragment creation.
     */
    JyUser jyUser;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach, so events such as "double_click_chat" reach
        // onEventMainThread for the whole attach lifetime, not just while the view exists.
        EventBusWrapper.register(this);
        jyUser = EyuApplication.I.getJyUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_view, container, false);
        // The ButterKnife binding must happen here, before onViewCreated runs initUI, because
        // initUI dereferences titleBar, recycler, noData and networkTip.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The UI and adapter must exist before the presenter starts, since the presenter delivers
        // its data through showConversationList, which writes into the adapter.
        initUI();
        getPresenter().start();//加载列表数据
    }

    /**
     * 新功能提示
     */
    private void showGroupChatGuide() {
        boolean needShowNewFunc = SPUtils.getInstance().getBoolean("new_group_chat");
        if (!needShowNewFunc) {
            ViewTreeObserver vto = titleBar.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        titleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int actionBarHeight = titleBar.getHeight();
                    int[] location = new int[2];
                    titleBar.getMoreOptBtn().getLocationOnScreen(location);
                    Map<String, Object> map = new HashMap<>();
                    map.put("actionBarHeight", actionBarHeight);
                    map.put("location", location);
                    EventBus.getDefault().post(new EventMsg(map, "show_guide_page"));
                }
            });
        }
    }


    /**
     * Builds the search head view and the list's layout manager. It wires the student-only title
     * button, creates the adapter and the empty view, registers the connectivity receiver on the
     * teacher page, attaches the tap and long-press handlers and finally checks whether an
     * account-binding dialog is needed.
     */
    private void initUI() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // Tapping the head view opens message search, passing the view itself along.
        ClickUtils.clickView(view, () -> SearchForMessageActivity.enterIn(getActivity(), view));
        // The layout manager overrides smoothScrollToPosition so that double-click scrolling uses
        // a custom speed and always lands the target row at the top of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            //返回：滑过1px时经历的时间(ms)
                            protected float calculateSpeedPerPixel
                            (DisplayMetrics displayMetrics) {
                                // Scales the time per pixel by screen density. For example, at
                                // densityDpi 480 this is about 0.042 ms per pixel, so a 1000 px
                                // scroll takes roughly 42 ms, and lower-density screens scroll
                                // proportionally slower per pixel.
                                return 20f / displayMetrics.densityDpi;

                            }

                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                                // Aligns the target's top edge with the list's top edge whatever
                                // the snap preference. For example, viewStart 300 and boxStart 0
                                // give dt -300, which moves the row up 300 px to the top.
                                return boxStart - viewStart;
                            }
                        };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recycler.setLayoutManager(layoutManager);
        // On the student page the head view is collapsed to zero size and hidden, and the title
        // bar is hidden. Its right button is still given a handler that opens a teacher picker.
        if (PageShowUtils.shouldShowStudentPage()) {
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            view.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            titleBar.setRightBtnImageResource(R.mipmap.v6_add).onRight1BtnClick(v -> {
                // Merges class entities with group beans converted to class entities, so teachers
                // are loaded for both kinds. A null list from the user is simply skipped.
                ArrayList<ClassEntity> allEntities = new ArrayList<>();
                List<ClassEntity> classEntities = jyUser.getClassEntities();
                List<NewGroupsBean> groupsBeans = jyUser.getNewGroupsBeans();
                if (classEntities != null) {
                    allEntities.addAll(classEntities);
                }
                if (groupsBeans != null) {
                    for (NewGroupsBean item : groupsBeans) {
                        allEntities.add(NewGroupsBean.convertToClassEntity(item));
                    }
                }
                ContactLoadUtils contactLoadUtils = ContactLoadUtils.getInstance(getActivity(), new ContactLoadUtils.LoadListener() {

                    @Override
                    public void onLoadStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teachers,
                            ArrayList<Contact> student, ArrayList<Contact> parent) {
                    }

                    @Override
                    public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers,
                            ArrayList<Contact> student, ArrayList<Contact> parent) {
                        dismissLoadingDialog();
                        // Drops the current user from the teacher list so nobody can pick
                        // themselves.
                        Contact.removeMe(teachers, jyUser);
                        //解决未绑定班班教师，选不了老师问题。
                        if (!TextUtils.isEmpty(jyUser.linkInfo)) {
                            // linkInfo holds a JSON array of ApplyInfo. Each entry becomes an
                            // extra teacher Contact with its personid, name, zimu and pinyin, so
                            // linked teachers appear even when the class lists hold none.
                            Gson gson = new Gson();
                            Type fooType = new TypeToken<List<ApplyInfo>>() {
                            }.getType();
                            List<ApplyInfo> list = gson.fromJson(jyUser.linkInfo,
                                    fooType);
                            for (ApplyInfo info : list) {
                                Contact contact = new Contact();
                                contact.setPersonId(info.personid);
                                contact.setName(info.name);
                                teachers.add(contact);
                                String name = contact.getName();
                                if (!TextUtils.isEmpty(name)) {
                                    name = name.trim();
                                }
                                contact.setZimu(info.zimu);
                                contact.setPinYin(info.pinyin);
                            }
                        }
                        // Opens the person picker with request code 2 only when at least one
                        // teacher was found; otherwise a short toast says there are no teachers.
                        if (teachers.size() > 0) {
                            ChatC2CPersonSelectActivity.launchSelf(getActivity(), 2, "选择联系人", teachers, "");
                        } else {
                            Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Starts the asynchronous load; the listener above receives the start and end
                // callbacks.
                contactLoadUtils.loadClassTeacher(allEntities);
            });
        }
        // Starts empty so that setEmptyVisible shows the no-data view until the presenter delivers
        // a list.
        adapter = new ConversationAdapter2(null);
        adapter.bindToRecyclerView(recycler);
        setEmptyVisible();
        // Only the teacher page gets the network tip click and the connectivity receiver.
        // onDestroyView checks the same condition before unregistering, so registration and
        // unregistration stay paired.
        if (PageShowUtils.shouldShowTeacherPage()) {
            ClickUtils.clickView(networkTip, new ClickCallBack(networkTip));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
        adapter.setOperateListener(new ConversationAdapter2.OperateListener() {
            @Override
            public void onClick(int position) {
                // Dispatches on the runtime class of the tapped item; an unrecognised type still
                // gets its row refreshed below.
                Object obj = adapter.getItem(position);
                if (obj != null) {
                    if (obj instanceof NewMessageListBean) {
                        //接收消息类型  1-全园红点，2-新的系统通知，3-新的应用通知，
                        // 4-新的待办事项，5-新的教学记录，6-新的圈子分享
                        final NewMessageListBean listBean = (NewMessageListBean) obj;
                        // Zeroes the in-memory count before navigating, so the notifyItemChanged
                        // at the end of the handler redraws the row without its badge.
                        listBean.setCount(0);
                        final int type = listBean.type;
                        Intent intent = null;
                        // Types 2, 3, 7, 8, 11 and 12 share the reminder screen, which receives
                        // the type. Types with no case, such as 9, open nothing but still have
                        // their unread state cleared.
                        switch (type) {
                        case 1:
                            intent = new Intent(getActivity(), NewNotifyCenterActivity.class);
                            startActivity(intent);
                            BaseActivity.addAction("MESSAGE-JXB0015");
                            break;
                        case 2:
                        case 3:
                        case 7:
                        case 8:
                        case 11:
                        case 12:
                            AppReminderMessageActivity.launch(getActivity(), type);
                            if (type == 3) {
                                UmengEvent.addEvent(getActivity(), "action_message", "action_message_app_remind_msg");
                            }
                            break;
                        case 4:
                            intent = new Intent(getActivity(), WorkReminderMessageActivity.class);
                            startActivity(intent);
                            BaseActivity.addAction("MESSAGE-JXB005");
                            break;
                        case 5:
                            ClassRecordsActivity.launchSelf(getActivity());
                            break;
                        case 6:
                            SpatialHomeActivity.launch(getActivity());
                            UmengEvent.addEvent(getActivity(), "action_message", "action_message_space_main");
                            break;
                        case 10:
                            intent = new Intent(getActivity(), AppRovalReminderMessageActivity.class);
                            startActivity(intent);
                            break;
                        }
                        // The unread flag for this type is persisted off the main thread. The null
                        // second argument is passed through unchanged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NewMessageListBean.setMessageNoReadInvisible(type, null);
                            }
                        }).start();

                    } else if (obj instanceof C2CConversationBean) {
                        final C2CConversationBean conversation = (C2CConversationBean) obj;
                        conversation.setCount(0);
                        // Looks up the peer asynchronously to get a display name. If the lookup
                        // yields null, the chat opens with an empty name.
                        ChatUtils.getInstance().getUserInfo(((C2CConversationBean) obj).getPersonId(), new ChatUtils.CallBack<JyUser>() {
                            @Override
                            public void doNext(JyUser jyUser) {
                                C2CChatActivity.navToChat(getActivity(), conversation.getIdentifier(), (jyUser == null ? "" : jyUser.getName()));
                            }
                        });
                    } else if (obj instanceof CommonGroupBean) {
                        CommonGroupBean conversation = (CommonGroupBean) obj;
                        // Opens the group chat directly with the id and name already held by the
                        // bean; no lookup is needed.
                        conversation.setCount(0);
                        GroupChatActivity.navToChat(getActivity(), conversation.getGroupId(), conversation.getGroupName());
                    } else if (obj instanceof ClassMessageBean) {
                        ClassMessageBean conversation = (ClassMessageBean) obj;
                        conversation.setUnreadCount(0);
                        // Class discussions open in the one-to-one chat screen, keyed by the
                        // discussion id with an empty title.
                        C2CChatActivity.navToChat(getActivity(), conversation.getDiscussionId(), "");
                    } else if (obj instanceof CustomServerBean) {
                        CustomServerBean serverBean = (CustomServerBean) obj;
                        String appId = serverBean.getAppId();
                        // A service item without an appId opens the general reply screen. With an
                        // appId, the app name is taken from APPINFOMAP.
                        if (EmptyUtils.isEmpty(appId))
                            ReplyNofityActivity.launchSelf(getActivity());
                        else {
                            ReplyNofityActivity.launchSelf(getActivity(), appId, CustomServerBean.APPINFOMAP.get(appId).appName);
                        }
                    }
                    // Refreshes only the tapped row so the cleared count is redrawn.
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onLongClick(final int position) {
                final Object object = adapter.getItem(position);
                //点击空间不能删除
                if (object != null && !(object instanceof NewMessageListBean && MsgListUtils.KJDT == ((NewMessageListBean) object).type)
                        && !(object instanceof CustomServerBean && EmptyUtils.isEmpty(((CustomServerBean) object).getAppId()))) {
                    // The dialog content is a custom view whose delete text performs the removal
                    // and then closes the dialog.
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                    View delView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_del_dialog_view, null);
                    TextView del_tv = (TextView) delView.findViewById(R.id.del_tv);
                    del_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Removes the row from the adapter first, then asks the presenter to
                            // delete the stored conversation. The key is built from the item kind
                            // and its id, and the index passed is the adapter position minus one.
                            adapter.remove(position);
                            if (object instanceof NewMessageListBean) {
                                NewMessageListBean messageListBean = (NewMessageListBean) object;
                                getPresenter().delConversation(ConversationListBean.NEW_MSG_TYPE, String.valueOf(messageListBean.type), position - 1);
                            } else if (object instanceof C2CConversationBean) {
                                C2CConversationBean conversationBean = (C2CConversationBean) object;
                                getPresenter().delConversation(ConversationListBean.C2C_CHAT_TYPE, conversationBean.getIdentifier(), position - 1);
                            } else if (object instanceof CommonGroupBean) {
                                CommonGroupBean conversationBean = (CommonGroupBean) object;
                                getPresenter().delConversation(ConversationListBean.COMMON_GROUP_TYPE, conversationBean.getGroupId(), position - 1);
                            } else if (object instanceof ClassMessageBean) {
                                ClassMessageBean conversationBean = (ClassMessageBean) object;
                                getPresenter().delConversation(ConversationListBean.CLASS_MESSAGE_TYPE, conversationBean.getDiscussionId(), position - 1);
                            }
                            dialogBuilder.dismiss();
                            // Reports the click to the analytics SDK after the deletion work is
                            // done.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialogBuilder.setCustomView(delView);
                    dialogBuilder.withTitle(null)
                            .withMessage(null)
                            .withDividerColor(null)
                            .show();
                }
            }
        });
        // Runs last so the binding prompt appears after the list UI is fully set up.
        showDialogForZhejiang();
    }


    //显示绑定账号的弹窗
    private void showDialogForZhejiang() {
        // The check compares a fixed string with a HeadCode constant, so the whole method does
        // nothing unless they match.
        if ("henan".equals(HeadCode.HEADCODE_ZHEJIANG)) {
            // 是否是班班系统登陆过来的
            JyUser jyUser = EyuApplication.I.getJyUser();
            String comeFrom = jyUser.getComeFrom();
            String usertype = jyUser.getUsertype();// 0 老师已经登陆过；1 老师没有登陆过；2 家长
            String userstatus = jyUser.getUserstatus();
            String mobnum = jyUser.getMobnum();

            // Parents (usertype "2") without children get the parent identity dialog; those with
            // children but no mobile number get the bind-phone dialog.
            if (!TextUtils.isEmpty(usertype) &&
                    usertype.equals("2")) {
                // 家长没有绑定孩子
                if (TextUtils.isEmpty(jyUser.getChilds())) {
                    LoginDialogUtil.identityVerificationDialogForParent(getActivity());
                } else if (TextUtils.isEmpty(mobnum)) {
                    LoginDialogUtil.bindPhoneDialog(getActivity());
                }
            } else if (!TextUtils.isEmpty(usertype) &&
                    usertype.equals("0")) {
                // 老师已经登陆过
                if (!TextUtils.isEmpty(userstatus) &&
                        userstatus.equals("0")) {
                    LoginDialogUtil.identityVerificationDialogForTeacher(getActivity());
                }
            } else if (!TextUtils.isEmpty(usertype) &&
                    usertype.equals("1")) {
                // 老师没有登陆过
                if (!TextUtils.isEmpty(userstatus) &&
                        userstatus.equals("0")) {
                    LoginDialogUtil.identityVerificationDialogForTeacher(getActivity());
                } else if (TextUtils.isEmpty(mobnum)) {
                    LoginDialogUtil.bindPhoneDialog(getActivity());
                }
            }
        }
    }

    /**
     * A ViewStub has a parent only until it is inflated, so the inflation here runs once. Later
     * calls just toggle visibility, which the stub forwards to its inflated view.
     */
    private void setEmptyVisible() {
        if (noData.getParent() != null) {
            noData.inflate();
        }
        // Visible exactly when the adapter's list is null or empty, so it must be rerun after
        // every data change, as showConversationList does.
        if (EmptyUtils.isEmpty(adapter.getData())) {
            noData.setVisibility(View.VISIBLE);
        } else
            noData.setVisibility(View.GONE);
    }

    /**
     * Inflates the notification tip on first use and wires its two buttons. The tip is then shown
     * unless system notifications are allowed and the "PushSetUp" preference, defaulting to true,
     * is on.
     */
    private void setNotifyTipVisible() {
        // The lookups and click wiring happen only on first inflation, so notifyStart and
        // closeBindImg are assigned once.
        if (notifyTip.getParent() != null) {
            View view = notifyTip.inflate();
            notifyStart = (TextView) view.findViewById(R.id.notify_start);
            closeBindImg = (ImageView) view.findViewById(R.id.close_bind_tips);
            ClickUtils.clickView(notifyStart, new ClickCallBack(notifyStart));
            ClickUtils.clickView(closeBindImg, new ClickCallBack(closeBindImg));
        }
        boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        boolean isChecked = EyuPreference.I().getBoolean("PushSetUp", true);
        if (isCanNotify && isChecked)
            notifyTip.setVisibility(View.GONE);
        else
            notifyTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the system notification settings hides or
        // shows the tip to match the new state.
        setNotifyTipVisible();
    }

    @Override
    public Conversation2Presenter createPresenter() {
        // The presenter gets the host activity as its context.
        return new Conversation2Presenter(getActivity());
    }

    @Override
    public void deleteChatHistory(int position, boolean success) {
        // Only failures are reported; a success needs no further action because the row was
        // already removed before the presenter call.
        if (!success) {
            ToastUtil.showToast(getActivity(), "删除失败");
        }
    }

    /**
     * Replaces the whole adapter list and then updates the empty view. The synchronized modifier
     * serialises overlapping calls on this fragment.
     */
    @Override
    synchronized public void showConversationList(List list) {
        adapter.setNewData(list);
        setEmptyVisible();
    }

    /**
     * A single click handler shared by the network tip, the notification start button and the
     * tip's close icon, told apart by view id.
     */
    class ClickCallBack implements ClickUtils.ClickCallBack {
        private View view;

        public ClickCallBack(View view) {
            this.view = view;
        }

        @Override
        public void doWhat() {
            switch (view.getId()) {
            case R.id.networkTip:
                // The network tip opens the general system settings screen.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                getActivity().startActivity(intent);
                // 跳转到系统设置界面
                break;
            case R.id.notify_start:
                openNotifySwitch();
                break;
            case R.id.close_bind_tips:
                // Closing hides the tip only until the next onResume, when setNotifyTipVisible
                // checks the conditions again.
                notifyTip.setVisibility(View.GONE);
                break;
            }
        }
    }


    /**
     * 打开通知开关
     */
    private void openNotifySwitch() {
        // If system notifications are off, the user is sent to the system notification settings.
        // Otherwise they go to the app's own settings screen, where the "PushSetUp" switch can be
        // turned on.
        boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        if (!isCanNotify) {
            NotificationsUtils.goToNotificationSettings(null, getActivity());
        } else {
            Intent intent = new Intent(getActivity(), CommonSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views before the presenter stops. The presenter was started in
        // onViewCreated, so each view lifecycle starts and stops it once.
        unbinder.unbind();
        if (getPresenter() != null)
            getPresenter().stop();
        // Unregisters the receiver under the same teacher-page condition used when it was
        // registered in initUI.
        if (PageShowUtils.shouldShowTeacherPage() && null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDetach() {
        // Ends the EventBus registration made in onCreate, so events are not delivered to a
        // fragment no longer attached to an activity.
        EventBusWrapper.unRegister(this);
        super.onDetach();
    }


    /**
     * Handles the "double_click_chat" event on the main thread, following the de.greenrobot
     * EventBus naming convention. The handler looks for the next item with unread messages and
     * smooth-scrolls to it, searching forward from the visible area and wrapping to the top. Any
     * exception is printed and swallowed.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        try {
            if (eventMsg != null && "double_click_chat".equals(eventMsg.msg)
                    && recycler != null && !EmptyUtils.isEmpty(adapter.getData())) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int moveToLastPos = -1;
                int position = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                    // When the last visible row is the list's last item, the search restarts from
                    // index 0 up to, but not including, the last index.
                    if (lastPosition == adapter.getData().size() - 1) {
                        int pos = findPos(0, adapter.getData().size() - 1);
                        if (pos != -1){
                            moveToLastPos = pos;
                        }
                    }
                    else if (position + 1 < adapter.getData().size()) {
                        int pos = findPos(position+1, adapter.getData().size() - 1);
                        if (pos == -1) {
                            pos = findPos(0, position + 1);
                        }
                        if (pos != -1)
                            moveToLastPos = pos;
                    }
                    if (moveToLastPos != -1) {
                        final int h = moveToLastPos;
                        // The scroll is posted so it runs after any pending layout. The target is
                        // the found data index plus one; the custom scroller places that row at
                        // the top.
                        recycler.post(() -> {
                            layoutManager.smoothScrollToPosition(recycler, null, h + 1);
                                });

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first index in start inclusive to end exclusive whose item has a positive unread
     * count, or -1 if none does. For example, findPos(3, 9) checks indices 3 to 8. Each bean type
     * exposes its count through a different member, hence the type checks.
     */
    private int findPos(int start, int end) {
        int i = -1;
        // An empty range, where start is at or above end, skips the loop and returns -1.
        for (int index = start; index < end; index++) {
            Object o = adapter.getData().get(index);
            if (o instanceof NewMessageListBean) {
                NewMessageListBean listBean = (NewMessageListBean) o;
                if (listBean.count > 0) {
                    i = index;
                    break;
                }
            } else if (o instanceof ClassMessageBean) {
                ClassMessageBean messageBean = (ClassMessageBean) o;
                if (messageBean.unreadCount > 0) {
                    i = index;
                    break;
                }
            } else if (o instanceof C2CConversationBean) {
                C2CConversationBean bean = (C2CConversationBean) o;
                if (bean.getCount() > 0) {
                    i = index;
                    break;
                }
            } else if (o instanceof CommonGroupBean) {
                CommonGroupBean bean = (CommonGroupBean) o;
                if (bean.getCount() > 0) {
                    i = index;
                    break;
                }
            } else if (o instanceof CustomServerBean) {
                CustomServerBean bean = (CustomServerBean) o;
                if (bean.getCount() > 0) {
                    i = index;
                    break;
                }
            }
        }
        // Items of any other type are never matched.
        return i;
    }


}
