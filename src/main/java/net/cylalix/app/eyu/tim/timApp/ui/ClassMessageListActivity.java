/*
 * Shows one class's message list by merging its discussion messages with its notice items, newest
 * first, and lets teachers or permitted members open a menu of class actions. onCreate reads the
 * ClassEntity extra, sets up the list adapter with a read-marking popup and voice playback, and
 * registers for EventBus events. refresh loads and merges both database tables on an io thread and
 * hands the sorted list to the adapter on the main thread. It runs on every onResume and whenever
 * one of the listed events arrives. onDestroy releases the shared media player, stops any running
 * animation and unregisters from EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.gyf.barlibrary.ImmersionBar;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ClassMessageListActivity extends BaseActivity {


    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.iv_open_bottom)
    View openBottom;
    /**
     * Current user from the application object; the master checks, menu branching and request
     * parameters all read it.
     */
    JyUser jyUser;
    /**
     * Class id taken from the ClassEntity; refresh filters both tables by it.
     */
    String classCode;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    MsgListAdapter adapter;
    ClassMessageBeanDao dao;
    NewMessageListBeanDao messageListBeanDao;
    ImmersionBar immersionBar;
    String discussType = "";
    /**
     * At most one read-marking popup exists at a time; a new one dismisses and drops the previous
     * one first.
     */
    PopupWindow popupWindow;

    int position = -1;
    ClassEntity classEntity;
    String className;
    String masterId;
    int classType;
    /**
     * Created lazily on the first voice play and reused for every later clip, then released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Animation of the item currently playing, so it can be stopped and rewound to frame 0 when
     * another clip starts, when playback ends or on destroy.
     */
    AnimationDrawable animationDrawable;

    /**
     * EventBus registration here is paired with unregistering at the end of onDestroy; the
     * onEventMainThread methods receive events only between the two.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_class_message_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initUI();
    }

    /**
     * Back button just finishes the activity. The class fields are all derived from the
     * ClassEntity extra, so a missing extra ends the activity before anything else is set up.
     */
    private void initUI() {
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                ClassMessageListActivity.this.finish();
            }
        });
        // Key "classEntity" must match the one launchSelf writes. When finish is called inside
        // onCreate, Android goes straight to onDestroy without onResume, so refresh never runs
        // with a null classCode.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if (classEntity == null) {
            finish();
            return;
        }
        classCode = classEntity.getClassId();
        className = classEntity.getClassName();
        masterId = classEntity.headTeacherId;
        classType = classEntity.selectedClassType;
        jyUser = EyuApplication.I.getJyUser();
        discussType = "class";
        initRecylcler();
        // Bottom action button shows for the head teacher or class creator, or when the class
        // allows sending messages; the type-10 event handler repeats this rule when the permission
        // changes.
        if (isMaster() || classEntity.ableSendMessage) {
            openBottom.setVisibility(View.VISIBLE);
        } else {
            openBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter with no initial data (refresh fills it), obtains both DAOs from the
     * shared session, and wires the popup and audio callbacks before binding the adapter to the
     * RecyclerView.
     */
    private void initRecylcler() {
        adapter = new MsgListAdapter(null);
        dao = DbManager.getDaoSession(this).getClassMessageBeanDao();
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        adapter.setShowPopView(new MsgListAdapter.ShowPopView() {
            @Override
            public void show(final View showView, final int position) {
                // Items at popup positions are cast to NewMessageListBean, so the adapter only
                // requests this popup for notice rows, not discussion rows.
                final NewMessageListBean listBean = (NewMessageListBean) adapter.getItem(position);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_notice_view, null);
                ClickUtils.clickView(contentView.findViewById(R.id.question), new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        ToastUtil.showToast(getActivity(), "疑问:" + position);
                    }
                });
                ClickUtils.clickView(contentView.findViewById(R.id.read), new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        popupWindow.dismiss();
                        // Local row is updated and saved only when the callback reports success,
                        // then just that row is redrawn at the same position.
                        NewMessageListBean.setMessageRead(listBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                            @Override
                            public void doNext(Boolean read) {
                                if (read) {
                                    listBean.setIsRead(true);
                                    messageListBeanDao.insertOrReplace(listBean);
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }
                });
                // Popup is 155dp by 36dp with a transparent background; focusable lets a touch
                // outside dismiss it.
                int height = DensityUtil.dp2px(getActivity(), 36);
                int width = DensityUtil.dp2px(getActivity(), 155);
                popupWindow = new PopupWindow(contentView, width, height);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                popupWindow.setFocusable(true);

                int xoff;
                int yoff;
                int[] location = new int[2];
                showView.getLocationOnScreen(location);
                // Offset of 158dp places the popup's right edge 3dp left of the anchor. Example at
                // density 2: anchor x 500px gives xoff 500 minus 316 = 184, and the 310px-wide
                // popup spans 184 to 494.
                xoff = location[0] - DensityUtil.dp2px(getActivity(), 158);
                yoff = location[1] - DensityUtil.dp2px(getActivity(), 6);
                popupWindow.showAtLocation(showView, Gravity.NO_GRAVITY, xoff, yoff);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_class_msg_empty_view);
        adapter.setPlayAudioListener(new MsgListAdapter.PlayAudioListener() {
            @Override
            public void play(String mAudioPath, AnimationDrawable animationDrawable) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                if (ClassMessageListActivity.this.animationDrawable != null) {
                    ClassMessageListActivity.this.animationDrawable.stop();
                    ClassMessageListActivity.this.animationDrawable.selectDrawable(0);
                }
                ClassMessageListActivity.this.animationDrawable = animationDrawable;
                ClassMessageListActivity.this.animationDrawable.start();
                try {
                    // reset returns the reused player to its idle state, which MediaPlayer
                    // requires before a new setDataSource; playback starts only in onPrepared
                    // after the asynchronous prepare.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(mAudioPath);
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // On completion the player is stopped and the current item's animation
                            // rewound, so the icon shows its idle frame again.
                            mediaPlayer.stop();
                            ClassMessageListActivity.this.animationDrawable.stop();
                            ClassMessageListActivity.this.animationDrawable.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {
                    // A path that cannot be opened is logged and the animation is reset.
                    e.printStackTrace();
                    ClassMessageListActivity.this.animationDrawable.stop();
                    ClassMessageListActivity.this.animationDrawable.selectDrawable(0);
                }

            }
        });
        // Started for this class here; the shutDown call in onDestroy is its counterpart.
        MsgListUtils.getInstance().requestNoticeConfirmStatus(classCode);
    }

    /**
     * Rebuilds the whole list from the database on every call; the adapter gets a new list rather
     * than incremental changes, so calling it repeatedly is harmless beyond the cost of the query.
     */
    private void refresh() {

        Flowable.create(new FlowableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(FlowableEmitter<Map<String, Object>> e) throws Exception {
                Map<String, Object> result = new HashMap<String, Object>();
                List<Object> msgList = new ArrayList<Object>();

                // Only visible discussion messages of this class with a non-null, non-empty
                // subject are loaded, and rows whose discussion id equals the main screen's DB
                // flag are excluded; the descending order is replaced by the merged sort below.
                List<ClassMessageBean> beans = dao.queryBuilder()
                        .orderDesc(ClassMessageBeanDao.Properties.MessageTime)
                        .where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG),
                                ClassMessageBeanDao.Properties.Subject.isNotNull(),
                                ClassMessageBeanDao.Properties.ClassId.eq(classCode),
                                ClassMessageBeanDao.Properties.Subject.notEq(""),
                                ClassMessageBeanDao.Properties.Visible.eq(true)).list();

                for (ClassMessageBean bean : beans) {
                    String identifier = bean.discussionId;
                    TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao(),
                            identifier);
                    // Item counts as pinned only if a TopChatBean exists for its discussion id and
                    // is marked top; with no record, top is false and opTopTime is 0.
                    bean.top = !EmptyUtils.isEmpty(topChatBean) && topChatBean.isTop;
                    bean.opTopTime = EmptyUtils.isEmpty(topChatBean) ? 0 : topChatBean.operateTime;
                    // Publisher's display name is filled in from the user info callback; a null
                    // user leaves publishName unchanged.
                    ChatUtils.getInstance().getUserInfo2(bean.publishId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser jyUser) {
                            if (jyUser != null) {
                                bean.publishName = jyUser.getName();
                            }
                        }
                    });
                }

                List<NewMessageListBean> list = NewMessageListBean.getDataListByClassId(messageListBeanDao, classCode);
                if (!EmptyUtils.isEmpty(beans)) msgList.addAll(beans);
                if (!EmptyUtils.isEmpty(list)) msgList.addAll(list);

                // Merged list holds only ClassMessageBean and NewMessageListBean, so anything not
                // a ClassMessageBean is read as a notice. Sorted by time descending: messageTime
                // 200 and createTime 100 put the message first; equal times compare as 0.
                Collections.sort(msgList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long time1 = 0L, time2 = 0L;
                        if (o1 instanceof ClassMessageBean) {
                            time1 = ((ClassMessageBean) o1).getMessageTime();
                        } else {
                            time1 = ((NewMessageListBean) o1).getCreateTime();
                        }
                        if (o2 instanceof ClassMessageBean) {
                            time2 = ((ClassMessageBean) o2).getMessageTime();
                        } else {
                            time2 = ((NewMessageListBean) o2).getCreateTime();
                        }
                        if (time1 > time2) {
                            return -1;
                        } else if (time1 < time2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Each notice's do-not-disturb flag comes from the MessageDisturb record for the
                // identifier derived from its type; with no record the flag is false.
                for (Object obj : msgList) {
                    if (obj instanceof NewMessageListBean) {
                        NewMessageListBean newMessageListBean = (NewMessageListBean) obj;
                        MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(DbManager.getDaoSession
                                        (EyuApplication.I).getMessageDisturbDao(),
                                MessageDisturb.getIdentifierByType(newMessageListBean.type));
                        newMessageListBean.disturb = disturb != null && disturb.disturb;
                    }
                }
                // List is wrapped in a map under the key "list", which doOnNext reads back.
                result.put("list", msgList);
                e.onNext(result);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, Object>>() {
                    @Override
                    public void doOnNext(Map<String, Object> result) {
                        // Result arriving after the activity has started finishing is dropped so
                        // the adapter is not touched.
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        List<Object> list = (List<Object>) result.get("list");
                        if (adapter != null) {
                            adapter.setNewData(list);
                        }
                    }
                });

    }

    /**
     * Students go straight to creating a class discussion group with the class's selected type.
     * Everyone else gets an action sheet whose item set depends on the login platform code.
     */
    @OnClick(R.id.iv_open_bottom)
    public void onViewClick(View view) {
        if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
            UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_discusss");
            ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(),
                    ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(),
                    null, classEntity.selectedClassType);
        } else {
            String code = jyUser.getLoginPlatformCode();
            // Platform code exactly "330000" gets a four-item sheet: clock-in, discussion group,
            // homework, activity. It has no notice entry, so its indices differ from the other
            // sheet's.
            if (!TextUtils.isEmpty(code) && code.equals("330000")) {
                ActionSheet.showActionItemSheet(getActivity(), ClassDetailActivity.getBottomSheetItemForzhejiang(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        // Indices follow the order of the item list passed to the sheet. Here, and
                        // in the other sheet, the group entry passes class type 0 instead of the
                        // class's selected type.
                        switch (whichButton) {
                            case 0://打卡
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(),
                                        ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser, classEntity, 2), true);
                                break;
                            //讨论组
                            case 1:
                                ClassCreateOftenGroupActivity.enterIn(getActivity(),
                                        classCode, ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, className, null, 0);
                                break;
                            //作业
                            case 2:
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(
                                        jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, classEntity, 1), true);
                                break;
                            // 活动
                            case 3:
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(
                                        jyUser.getH5AppUrl() + HttpActions.H5_ACTIVIY, jyUser, classEntity, 2), true);
                                break;

                            default:
                                break;

                        }
                    }
                });
            } else {
                ActionSheet.showActionItemSheet(getActivity(), ClassDetailActivity.getBottomSheetItem(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        // Five-item sheet: 0 notice, 1 clock-in, 2 discussion group, 3 homework, 4
                        // activity. The homework URL is built with 1 as the final argument, the
                        // other pages with 2.
                        switch (whichButton) {
                            // 通知
                            case 0:
                                // For notices, platform codes beginning with "33" open the native
                                // notice editor; any other code, including an empty one, opens the
                                // H5 notification page.
                                if (!TextUtils.isEmpty(jyUser.getLoginPlatformCode()) && jyUser.getLoginPlatformCode().startsWith("33")) {
                                    Intent intent = new Intent(ClassMessageListActivity.this, ClassNotifyCreateActivity.class);
                                    startActivity(intent);

                                } else {
                                    MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(
                                            jyUser.getH5AppUrl() + HttpActions.H5_NOTIFICATION, jyUser, classEntity, 2),
                                            true);
                                }

                                break;
                            //打卡
                            case 1:
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(
                                        jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser, classEntity, 2), true);
                                break;
                            //讨论组
                            case 2:
                                ClassCreateOftenGroupActivity.enterIn(getActivity(),
                                        classCode, ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS,
                                        className, null, 0);
                                break;
                            //作业
                            case 3:
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity
                                        .buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, classEntity, 1), true);
                                break;
                            // 活动
                            case 4:
                                MainNewFragmentV6.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(
                                        jyUser.getH5AppUrl() + HttpActions.H5_ACTIVIY, jyUser, classEntity, 2), true);
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Entry point for other screens; the entity is passed as a Serializable extra under the key
     * initUI reads.
     */
    public static void launchSelf(Context context, ClassEntity classEntity) {
        Intent intent = new Intent(context, ClassMessageListActivity.class);
        intent.putExtra("classEntity", classEntity);
        context.startActivity(intent);
    }

    /**
     * Also runs right after onCreate, so this is where the list is first filled, and it reloads
     * every time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Stops the notice confirmation work, releases the player and rewinds any running animation
     * before the base teardown; EventBus is unregistered last.
     */
    @Override
    protected void onDestroy() {
        MsgListUtils.getInstance().shutDown();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. Only the
     * discussion-list-loaded and new-message string events trigger a reload; other strings are
     * ignored.
     */
    public void onEventMainThread(String event) {
        if ("load_discussion_list_finish".equals(event) ||
                "on_new_message_arrived".equals(event)) {
            refresh();
        }
    }

    /**
     * Any of the four listed message names reloads the list; other names and a null event are
     * ignored.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg == null) return;
        switch (msg.msg) {
            case "init_message_list_finish":
            case "refresh_unread_count":
            case "notify_appoint_page_refresh":
            case "set_message_read":
                refresh();
                break;
        }
    }

    /**
     * Read-count changes reload the list only once the adapter already holds data; an empty list
     * is left to the next regular refresh.
     */
    public void onEventMainThread(ReadNumEvent readNumEvent) {
        if (readNumEvent != null && adapter != null) {
            List<Object> listUpdate = adapter.getData();
            if (listUpdate == null || listUpdate.isEmpty()) {
                return;
            }
            refresh();
        }
    }

    /**
     * Notice events reload the list except for retail users.
     */
    public void onEventMainThread(NotifyBean notifyBean) {
        if (notifyBean == null) return;
        if (!jyUser.isRetailUser()) {
            refresh();
        }
    }

    /**
     * Master shows the button at once. Otherwise the server is asked whether this user may send
     * messages; a response with result "000000" and ableSendMessage set shows the button. This
     * method only ever shows it, never hides it.
     */
    public void queryClassAuth() {
        if (JyUser.isSelf(jyUser.getPersonid()) && isMaster()) {
            openBottom.setVisibility(View.VISIBLE);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", jyUser.getPersonid());
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("schoolId", jyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            // Sent as "1" or "0"; isCurrentUserMaster returns false rather than failing when the
            // class or user is null.
            map.put("isMaster", (isCurrentUserMaster()) ? "1" : "0");
            map.put("userType", jyUser.getUsertype());
            // Class type is included only when the selected class type is 1; otherwise the key is
            // absent.
            if (classEntity.selectedClassType == 1) {
                map.put("classType", "" + classEntity.selectedClassType);
            }
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                if (result.ableSendMessage) {
                                    openBottom.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * True when the user is the class's head teacher or its creator; null class or user gives
     * false.
     */
    public boolean isCurrentUserMaster() {
        return ((classEntity != null) && (jyUser != null) &&
                (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId)));
    }

    /**
     * Same test as isCurrentUserMaster but checks only the class for null, so jyUser must already
     * be set, as initUI does before the first call.
     */
    public boolean isMaster() {
        return (classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals
                (classEntity.createPersonId)));
    }

    /**
     * Type-10 events carry an updated ClassEntity. Only one with the same class id is applied, and
     * only its ableSendMessage flag is copied into the held entity before the button visibility is
     * recomputed with the same rule as initUI.
     */
    public void onEventMainThread(net.cylalix.app.eyu.ui.classinfo.bean.EventMsg eventMsg) {
        if (10 == eventMsg.type) {
            if (eventMsg.object instanceof ClassEntity) {
                ClassEntity classEntity = (ClassEntity) eventMsg.object;
                if (classEntity != null && classEntity.getClassId().equals(this.classEntity.getClassId())) {
                    this.classEntity.ableSendMessage = classEntity.ableSendMessage;
                    if (isMaster() || classEntity.ableSendMessage) {
                        openBottom.setVisibility(View.VISIBLE);
                    } else {
                        openBottom.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


}
