/*
 * Runs a class discussion thread screen: history pages from the view model's live data are merged
 * by timestamp into messageList, which the DiscussMsgAdapter shows and which every handler here
 * edits in place before notifying the adapter. EventBus events for new or recalled messages,
 * praises, comments, send results and setting changes patch that same list, the viewer and speaker
 * sets, and the shared setting bean. New posts and comments are handled optimistically: a local
 * record in the pending state is added to the list and then handed to the view model to send.
 * getParameter must run before anything reads identify or setting, and initUI must create the
 * adapter and layout manager before any observer or event callback uses them. A collapsible topic
 * header, a pop-up menu for copy, recall and resend, and scroll helpers that keep tall items fully
 * visible complete the screen.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMConversationType;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;
import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityChatDiscussBinding;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussTopicActivity;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.IssuerDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity;
import net.cylalix.app.eyu.tim.timApp.ui.OtherDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.dialog.CommentPopWindow;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.MsgListRequest;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlay;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.viewmodel.DiscussChatViewModel;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TCUtils;
import net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity serves as the callback target for the message adapter, keyboard visibility, the
 * input panel, view clicks and load-more, so every listener shares the fields below.
 */
public class DiscussChatActivity extends RxBaseActivity implements View.OnTouchListener, DiscussMsgAdapter.OnClickListener, KeyboardHelper.IKeyBoardVisibleListener, DiscussChatInput.OnListener, View.OnClickListener, OnLoadMoreListener {

    /**
     * Discussion id from the "identify" extra; it is the key for the view model, the polling
     * request, database lookups and the EventBus filters, which drop events whose discussion id
     * differs.
     */
    private String identify;
    DiscussChatViewModel viewModel;
    ActivityChatDiscussBinding binding;
    DiscussMsgAdapter adapter;
    /**
     * The discussion's settings bean. It is bound to the topic header, replaced wholesale by
     * updateSetting, and mutated in place for the expand flag, disturb flag and viewer and speaker
     * counts.
     */
    ClassMessageBean setting;
    PopupWindow operatePopupWindow;
    RecyclerView operatePopRecycler;
    DiscussOperateAdapter operateAdapter;
    boolean isOpenDiscussion;
    VoicePlay voicePlay;
    MsgListRequest msgListRequest;

    /**
     * mainPosition, replyMsgId and subPosition together mark the current reply target: the message
     * index and id, plus a comment index, or -1 when replying to the message itself. The id lets
     * findReplyPosition find the message again after the list has shifted.
     */
    private int mainPosition;
    private String replyMsgId;
    private int subPosition;
    /**
     * Set to true by the voice option of the comment pop-up and to false by onSelectVoiceClick;
     * onActivityResult checks it to decide whether a recording becomes a voice comment or goes to
     * the input panel.
     */
    boolean isSelectVoiceForComment;//是否是评论语音的录制
    /**
     * Preference key built in getParameter from the discussion id, login platform code and person
     * id; right_btn2 writes true under it when it hides the red point.
     */
    private String lookFlag = "";
    Drawable disturbDrawable;
    CommentPopWindow commentPopWindow;

    /**
     * The same list instance is given to DiscussMsgAdapter, with index 0 holding the oldest
     * message. Every direct edit here must be followed by an adapter notify call on the main
     * thread.
     */
    private List<DiscussChatRecord> messageList = new ArrayList<>();

    /**
     * These labels are both the text shown in the operation pop-up and the keys its switch matches
     * on, so changing one label changes both.
     */
    public final static String COPY = "复制";
    public final static String RECALL = "撤回";
    public final static String RETRY = "重发";

    KeyboardHelper mKeyboardHelper;

    /**
     * Set by scrollToPositionBottom when the target row is not laid out yet. The scroll listener
     * clears it after it makes its one correction.
     */
    boolean needMove = false;//进来后第一次滚动的时候 如果最后一条数据不能完整显示 需要往上顶起点
    private int scrollPosition;//第一次滚动的position

    private boolean topicCanExpand = true;//topic中内容是否可以展开

    /**
     * Ids of people who viewed the discussion; the set drops duplicates, so server lists and live
     * events can overlap without inflating setting's look number.
     */
    HashSet<String> lookSet = new HashSet<>();
    HashSet<String> speakSet = new HashSet<>();//发言人的userId集合，其大小作为发言人数

    /**
     * Opens the chat with the topic header collapsed.
     */
    public static void navToChat(Context context, String identify, ClassMessageBean bean) {
        navExpandChat(context, identify, bean, false);
    }

    /**
     * The three extras written here are read back by getParameter. Without an IM login the screen
     * is not opened and only a toast appears; on success an IM analytics event is also recorded.
     */
    public static void navExpandChat(Context context, String identify, ClassMessageBean bean, boolean isExpand) {
        if (IMLoginUtils.isIMLogin()) {
            Intent intent = new Intent(context, DiscussChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("setting", bean);
            intent.putExtra("expand", isExpand);
            context.startActivity(intent);
            C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, context, 0);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.chat_exception_tip));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the view model init, initUI, lookFlag and isOpenDiscussion all read
        // identify and setting.
        getParameter();
        EventBusWrapper.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_discuss);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        viewModel = ViewModelProviders.of(this).get(DiscussChatViewModel.class).init(identify, setting);

        // Creates the adapter and layoutManager that the observers below use, so it has to run
        // before they are registered and before the first data request.
        initUI();
        //加载历史数据
        viewModel.getRecodeListLiveData().observe(this, discussChatRecords -> {
            // Ends the load-more spinner for every batch, empty ones included; empty batches leave
            // the list untouched.
            binding.refreshLayout.finishLoadMore();
            if (discussChatRecords.size() > 0) {
                DiscussChatRecord bean = discussChatRecords.get(discussChatRecords.size() - 1);
                // The last record of the batch is its newest. If the list is empty or the batch
                // reaches at least the list's newest time, the batch replaces everything. If the
                // batch ends inside the list's time range, the overlapping older rows are
                // replaced. If the batch ends before the list starts, it is prepended.
                if (messageList.size() == 0 || messageList.get(messageList.size() - 1).getTime() <= bean.getTime()) {
                    //没有数据、或新数据不早于已有的最后一条的情况下，直接替换全部数据
                    messageList.clear();
                    messageList.addAll(discussChatRecords);
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                } else {
                    if (messageList.get(0).getTime() <= bean.getTime()) {
                        //合并
                        int temIndex = messageList.size() - 1;
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i).getTime() > bean.getTime()) {
                                temIndex = i - 1;
                                break;
                            }
                        }
                        // Removing from the highest index down keeps the lower indexes valid while
                        // deleting.
                        for (int i = temIndex; i >= 0; i--) {
                            if (i < messageList.size()) {
                                messageList.remove(i);
                            }
                        }
                        messageList.addAll(0, discussChatRecords);
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    } else {
                        //加载更久以前的消息，在列表前面添加
                        messageList.addAll(0, discussChatRecords);
                        // Older history goes in front with a range insert and no scroll to the
                        // bottom, so the user stays where they were reading.
                        adapter.notifyItemRangeInserted(0, discussChatRecords.size());
                    }
                }
            }
        });
        //新消息数量提示
        viewModel.newMsgListLiveData().observe(this, newSize -> {
            // Shows a banner such as "3条新消息" for a positive count and hides it at zero; tapping it
            // opens MsgRemindActivity.
            if (newSize > 0) {
                binding.newMessageTv.setVisibility(View.VISIBLE);
                binding.newMessageTv.setText(newSize + "条新消息");
            } else {
                binding.newMessageTv.setVisibility(View.GONE);
            }
        });
        // Startup requests: unread count, the first page from time 0, the polling MsgListRequest
        // whose handle onDestroy needs, the view reports, and the viewer and speaker ids.
        viewModel.getNewMessageNum(identify, getPersonId());
        viewModel.getMessageList(identify, 0, isOpenDiscussion);
        //启动消息列表请求
        msgListRequest = new MsgListRequest(identify, isOpenDiscussion).start();
        viewModel.reportLook();
        viewModel.sendLookMessage();//发送查看讨论的消息
        getLookAndSpeakPerson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengEvent.addHomeEvent(getActivity(), "action_dialog_discuss_chat");
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_chat");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the keyboard, refreshes the counts in setting, marks messages
        // read and frees the voice player; onVoiceClick creates a new player only when voicePlay
        // is null.
        KeyboardUtils.hideSoftInput(binding.inputPanel.getEditText());
        viewModel.refreshNum(setting);
        viewModel.setMessageReadFlag();
        if (voicePlay != null) {
            voicePlay.release();
        }
    }

    @Override
    public void finish() {
        // Running this in finish rather than onDestroy means it also runs when a dissolve
        // notification calls finish.
        resetNotReadNum();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBusWrapper.unRegister(this);
        // Stops the polling request started in onCreate; calling this before onCreate assigns
        // msgListRequest would fail.
        msgListRequest.onDestory();
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
        }
        binding.chatRv.clearOnScrollListeners();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so getParameter reads the new extras. initUI then
        // rebuilds the adapter around the same messageList and re-registers listeners.
        setIntent(intent);
        getParameter();
        initUI();
    }

    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        // The expand flag from the extras overwrites whatever the serialized bean carried.
        setting.setExpand(getIntent().getBooleanExtra("expand", false));
        lookFlag = identify + "_" + mJyUser.getLoginPlatformCode() + "_" + mJyUser.getPersonid();
        // Open-discussion state depends on the current person and controls which messages are
        // loaded and which live messages are shown.
        isOpenDiscussion = setting.isOpenDiscussion(getPersonId());
    }

    LinearLayoutManager layoutManager;

    private void initUI() {
        disturbDrawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        // setCompoundDrawables uses the drawable's bounds, so a 12dp square is set here before the
        // icon is attached in changeTitleView.
        disturbDrawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12));
        changeTitleView();
        discussPauseUiChange();

        adapter = new DiscussMsgAdapter(messageList, this);
        adapter.setUserId(getPersonId());
        layoutManager = new LinearLayoutManager(getApplicationContext());
        binding.chatRv.setLayoutManager(layoutManager);
        binding.chatRv.setHasFixedSize(true);
        binding.chatRv.setAdapter(adapter);
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
        // Load-more is allowed under the same top-edge condition the refresh check uses, so the
        // gesture starts at the top of the list, where onLoadMore asks for older messages.
        binding.refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });

        // Cleared first so that a repeated initUI call from onNewIntent does not pile up stale
        // title views.
        clickViews.clear();
        clickViews.add(binding.titleBar.findViewById(R.id.back_linear));
        clickViews.add(binding.titleBar.findViewById(R.id.right_btn));
        clickViews.add(binding.titleBar.findViewById(R.id.title_c_layout));

        setListener();
        initTopicView();
    }

    /**
     * Decides whether the topic body can expand. With no subject, it can only when the first
     * attachment list has more than 3 entries. With a subject and no attachments, it can when the
     * text runs past 3 lines or its last line is cut off. Otherwise it is shown fully expanded.
     */
    private void initTopicView() {
        binding.topicBinding.getRoot().setVisibility(View.VISIBLE);
        binding.titleBar.setSubTitleVisible(View.INVISIBLE);
        binding.titleBar.setSubTitle(TextUtils.isEmpty(setting.className) ? "展开" : setting.className);

        List<MsgAttachmentBean>[] attchs = setting.getLinkAndAttachments();
        if (TextUtils.isEmpty(setting.subject)) {
            if (attchs == null || attchs[0] == null || attchs[0].size() <= 3) {
                topicCanExpand = false;
                setting.setExpand(true);
            }
            binding.topicBinding.setTopicData(setting);
        } else {
            binding.topicBinding.setTopicData(setting);
            if (attchs == null || attchs[0] == null || attchs[0].size() == 0) {
                // Posted because the TextView has no Layout, and so no line or ellipsis counts,
                // until after its layout pass.
                binding.topicBinding.topicSubject.post(() -> {
                    TextView tv = binding.topicBinding.topicSubject;
                    int count = tv.getLayout().getEllipsisCount(tv.getLineCount() - 1);
                    topicCanExpand = tv.getLineCount() > 3 || count != 0;
                    if (!topicCanExpand) {
                        setting.setExpand(true);
                    }
                });
            }
        }
    }

    private void showTopicView(boolean ani) {
        // A non-expandable topic keeps its expanded flag, so reopening it still shows everything.
        if (topicCanExpand) {
            setting.setExpand(false);
        }
        binding.topicBinding.getRoot().setVisibility(View.VISIBLE);
        binding.titleBar.setTitle("班级讨论");
        binding.titleBar.setSubTitleVisible(View.INVISIBLE);
        // Collapses any open input mode so the keyboard or panels do not cover the topic header.
        binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
        if (ani) {
            binding.topicBinding.getRoot().startAnimation(AnimationUtils.loadAnimation(this, R.anim.discuss_topic_in));
        }
    }

    private void dismissTopicView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.discuss_topic_out);
        // Visibility becomes GONE only when the animation ends, so the slide-out can play. The
        // title then shows the subject, or a fixed default when there is no subject.
        binding.topicBinding.getRoot().startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.topicBinding.getRoot().setVisibility(View.GONE);
                binding.titleBar.setSubTitleVisible(View.VISIBLE);
                binding.titleBar.setTitle(TextUtils.isEmpty(setting.getSubject())?"班级讨论":setting.getSubject());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Wires all listeners. It runs again on every initUI call, so any listener added here is
     * re-registered after onNewIntent.
     */
    private void setListener() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        binding.titleBar.onRight1BtnClick(titleBarClickListener);
        binding.titleBar.onRight2BtnClick(titleBarClickListener);
        binding.titleBar.onBackBtnClick(titleBarClickListener);
        binding.titleBar.onTitleExpandClick(titleBarClickListener);

        binding.chatRv.setOnTouchListener(this);
        binding.inputPanel.setOnBtnClickListener(this);
        binding.newMessageTv.setOnClickListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);

        binding.topicBinding.topicExpandLayout.setOnClickListener(this);
        binding.topicBinding.topicViewCountLayout.setOnClickListener(this);
        binding.topicBinding.topicReplyCountLayout.setOnClickListener(this);

        binding.chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // One-shot correction after scrollToPosition: once the target row has a view, the
                // list scrolls down by how much the row plus a 20dp margin exceeds the list
                // height. needMove is cleared even when no scroll is needed.
                if (needMove) {
                    View v = layoutManager.findViewByPosition(scrollPosition);
                    if (v != null) {
                        int value = v.getHeight() - binding.chatRv.getHeight() + SizeUtils.dp2px(20);
                        needMove = false;
                        if (value > 0) {
                            recyclerView.scrollBy(0, value);
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新讨论设置信息
     */
    public void updateSetting(ClassMessageBean bean) {
        if (bean != null) {
            // A refreshed bean without a publisher name keeps the previous one, so the header does
            // not lose it.
            if (TextUtils.isEmpty(bean.publishName)) {
                bean.setPublishName(setting.publishName);
            }
            this.setting = bean;
            //状态生变，重新获取数据
            if (this.setting.isOpenDiscussion(getPersonId()) != isOpenDiscussion) {
                isOpenDiscussion = this.setting.isOpenDiscussion(getPersonId());
                adapter.clear();
                viewModel.getMessageList(identify, 0, isOpenDiscussion);
            }
        }
    }

    /**
     * 根据是否是免打扰状态变化标题右侧图标
     */
    private void changeTitleView() {
        // Reads the stored disturb flag on the io scheduler and applies it on the main thread. The
        // work is bound to DESTROY so nothing touches the views after the activity is gone.
        Flowable.create((FlowableEmitter<Boolean> emitter) -> {
            ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(identify);
            emitter.onNext(bean != null && "1".equals(bean.getDisturb()));
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        TextView textView = binding.titleBar.getTitleView();
                        if (aBoolean) {
                            // The flag read from the database is copied into setting as "1" or "0"
                            // before the mute icon beside the title is shown or cleared.
                            setting.setDisturb("1");
                            textView.setCompoundDrawablePadding(DensityUtil.dp2px(getActivity(), 4));
                            textView.setCompoundDrawables(null, null, disturbDrawable, null);
                        } else {
                            setting.setDisturb("0");
                            textView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
    }

    //暂停状态判断
    private void discussPauseUiChange() {
        // Skips the update while finishing or before any setting exists. A setting whose isPause
        // field is "0" shows the input panel and hides the closed banner; any other value does the
        // reverse.
        if (isFinishing() || setting == null) {
            return;
        }
        if ("0".equals(setting.isPause)) {
            if (binding.inputPanel.getVisibility() == View.GONE) {
                binding.inputPanel.setVisibility(View.VISIBLE);
            }
            if (binding.discussClose.getVisibility() == View.VISIBLE) {
                binding.discussClose.setVisibility(View.GONE);
            }
        } else {
            if (binding.inputPanel.getVisibility() == View.VISIBLE) {
                binding.inputPanel.setVisibility(View.GONE);
            }
            if (binding.discussClose.getVisibility() == View.GONE) {
                binding.discussClose.setVisibility(View.VISIBLE);
            }
        }
    }

    List<View> clickViews = new ArrayList<>();

    /**
     * Compares raw screen coordinates with each view's on-screen rectangle, which matches the
     * getRawX and getRawY values passed in by dispatchTouchEvent.
     */
    private boolean clickViewsContains(float x, float y) {
        for (int i = 0; i < clickViews.size(); i++) {
            RectF rectF = TCUtils.calcViewScreenLocation(clickViews.get(i));
            if (rectF.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down outside both the topic header and the title bar views in clickViews hides
        // the topic; touches on those views are left to their own click handlers.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (binding.topicBinding.getRoot().getVisibility() == View.VISIBLE) {
                float x = ev.getRawX();
                float y = ev.getRawY();
                if (!clickViewsContains(x, y)) {
                    RectF rectF = TCUtils.calcViewScreenLocation(binding.topicBinding.getRoot());
                    if (!rectF.contains(x, y)) {
                        dismissTopicView();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击空白处隐藏底部布局
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the RecyclerView still receives the touch and scrolls; the only effect
        // is collapsing an open input mode.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (binding.inputPanel.getInputMode() != DiscussChatInput.InputMode.NONE) {
                    binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
                }
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 处理收到的服务器通知消息
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            // A polling hint: with fewer than 2 messages, or when the hinted time is not older
            // than the oldest loaded one, messages are fetched from that time.
            if ("query_new_discuss_msg".equals(msg.msg)) {
                if (msg.value != null && msg.value instanceof DiscussChatRecord) {
                    DiscussChatRecord bean = (DiscussChatRecord) msg.value;
                    if (messageList.size() < 2 || messageList.get(0).getTime() <= bean.getTime()) {
                        viewModel.getMessageList(identify, bean.getTime(), isOpenDiscussion);
                    }
                    viewModel.getNewMessageNum(identify, getPersonId());
                }
            } else if ("discuss_main_msg_come".equals(msg.msg)) {
                //接受到新消息
                DiscussChatRecord bean = (DiscussChatRecord) msg.value;
                if (identify.equals(bean.getDiscussId())) {
                    //1.未开放讨论时只显示自己和发布人的消息
                    if (!isOpenDiscussion && !bean.getPersonId().equals(getPersonId()) && !bean.getPersonId().equals(setting.publishId)) {
                        return;
                    }
                    //2.重复的消息不插入
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgId().equals(bean.getMsgId())) {
                            return;
                        }
                    }
                    // Auto-scrolls only if the user was already at the end. Example: 10 items with
                    // index 9 visible; after adding, the count is 11 and 9 >= 11 - 2, so the list
                    // scrolls. If index 7 was the last visible item, it does not.
                    int pos = layoutManager.findLastVisibleItemPosition();
                    adapter.addData(bean);
                    viewModel.getNewMessageNum(identify, getPersonId());
                    if (pos >= adapter.getItemCount() - 2) {
                        scrollToBottom();
                    }
                    //发言、查看讨论
                    speakSet.add(bean.getPersonId());
                    setting.setReadNumber(speakSet.size());
                    lookSet.add(bean.getPersonId());
                    setting.setLookNumber(lookSet.size());
                    viewModel.setMessageReadFlag();
                }
            } else if ("discuss_main_msg_delete".equals(msg.msg)) {
                //消息撤回
                DiscussChatRecord bean = (DiscussChatRecord) msg.value;
                if (identify.equals(bean.getDiscussId())) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgId().equals(bean.getMsgId())) {
                            // A recall keeps the row and overwrites its type and content with the
                            // server's version, then redraws that one row.
                            messageList.get(i).setMsgType(bean.getMsgType());
                            messageList.get(i).setContent(bean.getContent());
                            messageList.get(i).setSysContent(bean.getSysContent());
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    viewModel.getNewMessageNum(identify, getPersonId());
                }
            } else if ("discuss_praise_msg_come".equals(msg.msg)) {
                //收到点赞消息 - 接受到服务器新点赞通知
                DiscussPraiseBean bean = (DiscussPraiseBean) msg.value;
                if (identify.equals(bean.getDiscussId())) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgId().equals(bean.getToMsgId())) {
                            // Praises and comments find their target by message id, not by index,
                            // because the list may have shifted since they were sent.
                            messageList.get(i).addPraise(bean);
                            break;
                        }
                    }
                    viewModel.getNewMessageNum(identify, getPersonId());
                    viewModel.setMessageReadFlag();
                }
            } else if ("discuss_praise_msg_delete".equals(msg.msg)) {
                DiscussPraiseBean bean = (DiscussPraiseBean) msg.value;
                if (identify.equals(bean.getDiscussId())) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgId().equals(bean.getToMsgId())) {
                            messageList.get(i).removePraise(bean.getPraiseId());
                            break;
                        }
                    }
                    viewModel.getNewMessageNum(identify, getPersonId());
                }
            } else if ("discuss_comment_msg_come".equals(msg.msg)) {
                //收到评论消息
                DiscussCommentBean bean = (DiscussCommentBean) msg.value;
                if (identify.equals(bean.getDiscussId())) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgId().equals(bean.getMsgId())) {
                            messageList.get(i).addCommentRecord(bean);
                            break;
                        }
                    }
                    // A commenter also counts as a viewer.
                    lookSet.add(bean.getPersonId());
                    setting.setLookNumber(lookSet.size());
                    viewModel.getNewMessageNum(identify, getPersonId());
                }
            } else if ("discuss_comment_msg_delete".equals(msg.msg)) {
                //收到评论撤回消息
                DiscussCommentBean bean = (DiscussCommentBean) msg.value;
                if (identify.equals(bean.getDiscussId())) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgId().equals(bean.getMsgId())) {
                            messageList.get(i).removeCommentRecord(bean.getCommentId());
                            break;
                        }
                    }
                    viewModel.getNewMessageNum(identify, getPersonId());
                }
            } else if ("clear_chat_msg".equals(msg.msg)) {
                //清除讨论
                String s = msg.value.toString();
                // Only a clear request for this discussion id empties the list.
                if (identify.equals(s)) {
                    messageList.clear();
                    adapter.notifyDataSetChanged();
                }
            } else if ("message_disturb_init_finish".equals(msg.msg)) {
                // An event without a MessageDisturb payload refreshes the icon unconditionally;
                // one with a payload refreshes only for this discussion.
                if (msg.value == null || !(msg.value instanceof MessageDisturb)) {
                    changeTitleView();
                } else {
                    MessageDisturb messageDisturb = (MessageDisturb) msg.value;
                    if (identify.equals(messageDisturb.getIdentifier()))
                        changeTitleView();
                }
            } else if ("discuss_look".equals(msg.msg)) {
                NotifyBean bean = (NotifyBean) msg.value;
                if (identify.equals(bean.groupId)) {
                    // The type field of the notification is the entry added to the viewer set; the
                    // count is rewritten only when that entry is new.
                    if (lookSet.add(bean.type)) {
                        setting.setLookNumber(lookSet.size());
                    }
                }
            } else if ("discuss_msg_send_success".equals(msg.msg)) {
                //发送成功，移除本地发送中的消息
                String msgId = (String) msg.value;
                //刷新列表
                for (int i = 0; i < messageList.size(); i++) {
                    // The list position is passed to the adapter as the row index to remove, which
                    // relies on the adapter showing messageList in the same order.
                    if (messageList.get(i).getMsgId().equals(msgId)) {
                        adapter.removeData(i);
                        break;
                    }
                }
            } else if ("discuss_msg_send_fail".equals(msg.msg)) {
                //发送状态为失败
                String msgId = (String) msg.value;
                //刷新列表
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(msgId)) {
                        // State 12 marks a failed send; onRetryClick and the long-press resend
                        // option act only on records in this state.
                        messageList.get(i).setState(12);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理讨论的刷新/解散事件
     */
    public void onEventMainThread(NotifyBean bean) {
        // Only notifications for this discussion are handled. After a data update, the stored bean
        // is reloaded and the title icon, pause state and topic header are refreshed from it.
        if (bean != null && identify.equals(bean.groupId)) {
            if ("data_update_finish".equals(bean.type)) {
                //更新完获取数据库的内容
                ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(bean.groupId);
                updateSetting(classMessageBean);
                changeTitleView();
                discussPauseUiChange();
                binding.topicBinding.setTopicData(setting);
            } else if ("data_delete_finish".equals(bean.type) || "data_delete_finish2".equals(bean.type)) {
                //接受到解散的通知，直接退出界面
                finish();
            }
        }
    }

    /**
     * 图片选择发送返回
     *
     * @param event 图片选择event
     */
    public void onEventMainThread(ImageSelectedEvent event) {
        if (EmptyUtils.isEmpty(event)) {
            return;
        }
        //选择发送图片
        if ("DiscussChat".equals(event.comeFrom)) {
            // SELECTED_IMAGES is static and shared, so it is cleared after its paths are copied;
            // otherwise the next pick would resend the same images.
            if (ImageListContent.SELECTED_IMAGES.size() > 0) {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                    paths.add(ImageListContent.SELECTED_IMAGES.get(i).path);
                }
                binding.inputPanel.addImage(paths);
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    @Override
    public void onPraiseClick(View view, int pos, DiscussChatRecord bean) {
        // Unsent messages have no server id to praise. The view stays unclickable until the server
        // callback returns, so rapid taps cannot send two requests.
        if (!bean.isSendSuccess()) {
            //消息还没发送成功，点赞无效；
            return;
        }
        view.setClickable(false);
        DiscussPraiseBean praise = bean.getPraiseBean(getPersonId());
        if (praise != null) {
            // 去掉点赞
            DiscussChatRecord.deletePraise(praise, success -> {
                view.setClickable(true);
                if (success) {
                    //本地数据改变并重新写入数据库
                    bean.removePraise(praise);
                    DiscussDbOperate.update(bean);
                }
            });
        } else {
            // 点赞动画效果
            binding.praiseAni.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) binding.praiseAni.getDrawable();
            // The overlay is hidden after one full run of the frame animation. Example: 10 frames
            // of 50 ms each give 500 ms.
            int time = 0;
            for (int k = 0; k < animationDrawable.getNumberOfFrames(); k++) {
                time += animationDrawable.getDuration(k);
            }
            binding.praiseAni.postDelayed(() -> {
                animationDrawable.stop();
                binding.praiseAni.setVisibility(View.GONE);
            }, time);
            animationDrawable.start();
            DiscussPraiseBean bean1 = new DiscussPraiseBean();

            bean1.setDiscussId(identify);
            bean1.setToMsgId(bean.getMsgId());
            bean1.setPersonId(getPersonId());
            bean1.setName(getUserName());
            bean1.setUsertype(getJyUser().getUsertype());
            //当前人未点赞的情况下，进行点赞操作
            DiscussChatRecord.praise(bean1, result -> {
                if (result instanceof DiscussPraiseBean) {
                    //本地数据改变并重新写入数据库
                    bean.addPraise(bean1);
                    DiscussDbOperate.update(bean);
                } else {
                    ToastUtil.showToast(this, result.toString());
                }
                view.setClickable(true);
            });
        }
    }

    @Override
    public void onReplyClick(View view, int position, DiscussChatRecord msg) {
        if (!msg.isSendSuccess()) {
            //还没发送成功，不可评论
            return;
        }
        // The pop-up is created once and reused for later reply taps.
        if (commentPopWindow == null) {
            commentPopWindow = new CommentPopWindow(this);
        }
        commentPopWindow.show(view, new CommentPopWindow.ClickListener() {
            @Override
            public void onVoiceClick() {
                //评论语音
                DiscussChatActivity.this.mainPosition = position;
                DiscussChatActivity.this.replyMsgId = msg.getMsgId();
                DiscussChatActivity.this.subPosition = -1;
                isSelectVoiceForComment = true;
                AudioRecordActivityV6.enter(getActivity(), 300, true);
            }

            @Override
            public void onCommentClick() {
                //评论文字
                DiscussChatActivity.this.mainPosition = position;
                DiscussChatActivity.this.replyMsgId = msg.getMsgId();
                DiscussChatActivity.this.subPosition = -1;
                //显示输入框
                if (binding.inputPanel.getVisibility() != View.VISIBLE) {
                    binding.inputPanel.setVisibility(View.VISIBLE);
                    binding.discussClose.setVisibility(View.GONE);
                }
                binding.inputPanel.setReply(true, getString(R.string.coment_speak, msg.getName()));
                binding.inputPanel.setInputMode(DiscussChatInput.InputMode.TEXT);
            }
        });
    }

    @Override
    public void onRetryClick(View view, int position, DiscussChatRecord msg) {
        // Only failed records (state 12) are resent. Setting state 11 first means a second tap
        // finds no failed record and does nothing.
        if (msg.getState() == 12) {
            msg.setState(11);
            viewModel.sendDiscussMessage(this, identify, msg);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, DiscussChatRecord dataBean) {
        DiscussChatRecord bean = dataBean;
        // When the adapter passes no record, it is taken from the list by position, and the popup
        // anchors on that row's message_layout view if it is visible.
        if (bean == null && position >= 0 && position < messageList.size()) {
            bean = messageList.get(position);
            View temView = layoutManager.findViewByPosition(position);
            if (temView != null) {
                view = temView.findViewById(R.id.message_layout);
            }
        }
        // A missing record or one of message type 1 gets no popup, and false is returned to the
        // caller.
        if (bean == null || bean.getMsgType() == 1) {
            //处理异常，或是系统消息的情况下不处理
            return false;
        }
        boolean canDelete = false;
        // Recall is offered for records not in the pending state 11, when the user is the sender
        // or the discussion's publisher.
        if (bean.getState() != 11 && ((getPersonId().equals(bean.getPersonId())) || getPersonId().equals(setting.publishId))) {
            //发布人或自己发送的消息可以撤回
            canDelete = true;
        }
        DiscussChatRecord finalBean = bean;
        return showPop(view, bean.getContent(), canDelete, bean.getState() == 12, () -> {
            // A record that never reached the server is only removed from the list and the
            // database. A sent record needs confirmation and a server delete; on success that row
            // is redrawn, and on failure a toast appears.
            if (!finalBean.isSendSuccess()) {
                //未发送成功：列表本地删除，数据库本地删除
                adapter.removeData(position);
                DiscussDbOperate.delete(finalBean);
                return;
            }
            DialogUtils.showCustomDialog(getActivity(), "确定撤回该条发言吗？", "撤回后，该条消息收到的回复和点赞也将被删除", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    //列表通知服务器删除
                    DiscussChatRecord.deleteMsg(finalBean, success -> {
                        if (success) {
                            adapter.notifyItemChanged(position);
                        } else {
                            ToastUtil.showToast(getActivity(), "撤销失败");
                        }
                    });
                }

                @Override
                public void onCancelClick(View view) {
                }
            }, false);
        }, () -> {
            //长按重发
            onRetryClick(null, position, finalBean);
        });
    }

    @Override
    public void onItemClick(View view, int position, DiscussChatRecord dataBean) {
        DiscussChatRecord bean = dataBean;
        // Opens the reply view only for sent messages that are not of type 1; the record's id is
        // read again from messageList at the same position.
        if (bean.getMsgType() != 1 && bean.isSendSuccess()) {
            //发送成功的数据可以查看回复
            LookReplyActivity.launch(this, messageList.get(position).getMsgId(), identify);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, int subPosition, DiscussCommentBean dataBean) {
        DiscussCommentBean bean = dataBean;

        boolean canDelete = false;
        if (bean.getState() != 11 && ((getPersonId().equals(bean.getPersonId())) || getPersonId().equals(setting.publishId))) {
            //发布人或自己发送的消息可以撤回
            canDelete = true;
        }
        // Voice comments (type 2) pass empty content, so the Copy option is not offered for them.
        return showPop(view, bean.getCommentType() == 2 ? "" : bean.getComment(), canDelete, bean.getState() == 12, () -> {
            if (!bean.isSendSuccess()) {
                //未发送成功的直接本地删除
                messageList.get(position).deleteCommentRecord(bean);
                return;
            }
            DiscussChatRecord.deleteComment(bean, success -> {
                if (success) {
                    messageList.get(position).deleteCommentRecord(bean);
                } else {
                    ToastUtil.showToast(getActivity(), "撤销失败");
                }
            });
        }, () -> {
            //长按重发
            onRetryClick(null, position, subPosition, dataBean);
        });
    }

    @Override
    public void onItemClick(View view, int position, int subPosition, DiscussCommentBean bean) {
        // Replying to a comment keeps its message index and id, and sets subPosition to the
        // comment's index so sendMsg can address the comment's author.
        if (bean.isSendSuccess()) {
            //自己可以回复自己，但是不能回复未发送成功的消息
            mainPosition = position;
            replyMsgId = bean.getMsgId();
            this.subPosition = subPosition;
            binding.inputPanel.setReply(true, getString(R.string.reply_comment, bean.getName()));
            binding.inputPanel.setInputMode(DiscussChatInput.InputMode.TEXT);
        }
    }

    @Override
    public void onRetryClick(View view, int position, int subPosition, DiscussCommentBean msg) {
        if (msg.getState() == 12) {
            msg.setState(11);
            viewModel.sendCommentMessage(this, identify, msg);
        }
    }

    @Override
    public void onVoiceClick(View view, int position, int subPosition, DiscussCommentBean bean) {
        //语音播放
        DiscussChatRecord chatRecord = messageList.get(position);
        // An empty comment means there is no audio to play. Only type 2 comments are passed to the
        // lazily created player.
        if (TextUtils.isEmpty(bean.getComment())) {
            ToastUtil.showToast(this, "音频文件不存在");
        } else {
            if (voicePlay == null) {
                voicePlay = new VoicePlay(getActivity());
            }
            if (bean.getCommentType() == 2) {
                voicePlay.playAudio(bean);
            }
        }
    }

    @Override
    public void onChatAttachClick(View v, int position, int subPosition) {
        DiscussChatRecord bean = messageList.get(position);
        List<MsgAttachmentBean> attachList = bean.getAttachmentList();
        // Taps outside the range of the attachment list are ignored.
        if (attachList != null && subPosition >= 0 && subPosition < attachList.size()) {
            MsgAttachmentBean attachmentBean = attachList.get(subPosition);
            if (MediaUtils.isSupportAudio(attachmentBean.getFileExt())) {
                ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
                // Builds one playlist of all audio attachments in list order and finds the tapped
                // one in it. Example: message 0 holds one audio file and message 2 holds two;
                // tapping message 2 at index 1 gives newSubPosition 2.
                int newSubPosition = 0;
                for (int i = 0; i < messageList.size(); i++) {
                    bean = messageList.get(i);
                    attachList = bean.getAttachmentList();
                    if (attachList != null) {
                        for (int ii = 0; ii < attachList.size(); ii++) {
                            attachmentBean = attachList.get(ii);
                            if (MediaUtils.isSupportAudio(attachmentBean.getFileExt())) {
                                Mp3Bean mp3Bean = new Mp3Bean();
                                mp3Bean.filePath = attachmentBean.getAttachUrl();
                                // A local file path is preferred over the remote URL when there is
                                // one.
                                if (!TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                                    mp3Bean.filePath = attachmentBean.getLocalPath();
                                }
                                mp3Bean.fileName = attachmentBean.getAttachName();
                                mp3Bean.tipText = bean.getAttachTipStr();
                                if (i == position && ii == subPosition) {
                                    newSubPosition = mp3Beans.size();
                                }
                                mp3Beans.add(mp3Bean);
                            }
                        }
                    }
                }
                AudioRecordActivityV6.enterIn(this, mp3Beans, newSubPosition);
            } else {
                DataBindUtil.attachmentItemClick(this, attachList, subPosition);
            }
        }
    }

    @Override
    public void onAvatarClick(View v, String personId) {
        ClassUserInfoActivity.enterIn(v.getContext(), personId);
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int keyboardHeight) {
        // When the keyboard appears, the list scrolls so the reply target or the newest message
        // stays above it.
        binding.inputPanel.onSoftKeyBoardVisible(visible);
        if (visible) {
            needScroll();
        }
    }

    private void scrollToBottom() {
        scrollToPositionBottom(adapter.getItemCount() - 1);
    }

    /**
     * value is how much the row plus a 20dp margin exceeds the list height. A negative value means
     * the row already fits. Otherwise the row's top is placed at -value so its bottom sits 20dp
     * above the list's bottom. Example: a 1200px row in a 1000px list with a 60px margin gives
     * value 260, so the top is at -260 and the bottom at 940.
     */
    private void scrollToPositionBottom(int position) {
        if (position >= 0) {
            //可见范围没有找到，无法处理滑动，先慢慢滑到附近，再做处理
            View v = layoutManager.findViewByPosition(position);
            if (v != null) {
                int value = v.getHeight() - binding.chatRv.getHeight() + SizeUtils.dp2px(20);
                needMove = false;
                if (value < 0) {
                    //完全可见
                    binding.chatRv.scrollToPosition(position);
                } else {
                    layoutManager.scrollToPositionWithOffset(position, -value);
                }
            } else {
                // A row that is not laid out cannot be measured, so the list jumps to it and the
                // scroll listener finishes the adjustment once the row has a view.
                binding.chatRv.scrollToPosition(position);
                scrollPosition = position;
                needMove = true;
            }
        }
    }

    @Override
    public void doClick() {

    }

    @Override
    public void sendMsg() {
        // A reply with empty trimmed text is rejected. The target message is found again by id, in
        // case history loaded since the reply was chosen has shifted indexes.
        if (binding.inputPanel.isReply()) {
            //评论
            String content = binding.inputPanel.getText().toString().trim();
            if (EmptyUtils.isEmpty(content)) {
                ToastUtil.showToast(this, "请填写发送内容");
                return;
            }
            mainPosition = findReplyPosition();
            DiscussChatRecord record = adapter.getData().get(mainPosition);
            DiscussCommentBean comment = new DiscussCommentBean();
            comment.setDiscussId(identify);
            comment.setMsgId(record.getMsgId());
            comment.setCommentType(1);
            comment.setPersonId(getJyUser().getPersonid());
            comment.setName(getJyUser().getName());
            comment.setUsertype(getJyUser().getUsertype());
            comment.setState(11);
            comment.setComment(content);
            comment.setCreateTime(System.currentTimeMillis());
            // Message and comment ids come from the current clock time in milliseconds, and the
            // local record is added before sending so it shows at once in state 11.
            comment.setCommentId(System.currentTimeMillis() + "");
            // subPosition of -1 means the reply targets the message itself; 0 or more names the
            // comment whose author is addressed.
            if (subPosition >= 0) {
                DiscussCommentBean toComment = record.getCommentList().get(subPosition);
                comment.setToPersonId(toComment.getPersonId());
                comment.setToName(toComment.getName());
            }
            //本地存储
            record.addCommentRecord(comment);
            //发送
            binding.inputPanel.setText("");
            binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
            viewModel.sendCommentMessage(this, identify, comment);
        } else {
            //发布
            String content = binding.inputPanel.getText().toString().trim();
            // A post needs text or at least one attachment. The attachments are copied into a new
            // list because clearData below empties the panel's list.
            if (EmptyUtils.isEmpty(content) && binding.inputPanel.attachmenList.size() == 0) {
                ToastUtil.showToast(this, "请填写发送内容");
                return;
            }
            List<MsgAttachmentBean> msgAttachmentBeanList = new ArrayList<>();
            msgAttachmentBeanList.addAll(binding.inputPanel.attachmenList);
            //本地存储
            DiscussChatRecord bean = new DiscussChatRecord();
            bean.setDiscussId(identify);
            bean.setMsgId(System.currentTimeMillis() + "");
            bean.setMsgType(5);
            bean.setPersonId(getJyUser().getPersonid());
            bean.setName(getJyUser().getName());
            bean.setUserType(getJyUser().getUsertype());
            bean.setState(11);
            bean.setContent(content);
            bean.setAttachmentList(msgAttachmentBeanList);
            bean.setTime(System.currentTimeMillis());
            // The pending post is saved locally and shown at the bottom before sending; the
            // send-success event later removes this row by its id.
            DiscussDbOperate.add(bean);
            //刷新列表
            adapter.addData(bean);
            binding.chatRv.scrollToPosition(adapter.getItemCount() - 1);
            //发送
            binding.inputPanel.clearData();
            binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
            viewModel.sendDiscussMessage(this, identify, bean);
            C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 1);
            onAnalytics(bean.getMsgId(), bean.getDiscussId(), setting.classId);
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");
        }
        // Runs after either kind of send; the two early returns for empty input skip it.
        viewModel.reportStatistic();
    }

    @Override
    public void inputModeNone() {
        // When a paused discussion collapses input, the panel opened for a comment is hidden again
        // and the closed banner returns.
        if (setting.isPause()) {
            if (binding.inputPanel.getVisibility() == View.VISIBLE) {
                binding.inputPanel.setVisibility(View.GONE);
            }
            if (binding.discussClose.getVisibility() == View.GONE) {
                binding.discussClose.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSelectVoiceClick() {
        // The panel's own voice button clears the flag, so a later recording goes to the panel
        // instead of becoming a comment.
        isSelectVoiceForComment = false;
    }

    @Override
    public void needScroll() {
        // While replying, the target message is scrolled to instead of the newest one.
        if (binding.inputPanel.isReply()) {
            scrollToPositionBottom(mainPosition);
        } else {
            scrollToBottom();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A recording counts as a comment only when started
        // from the comment pop-up; every other result, including panel recordings, goes to the
        // input panel.
        if (resultCode == RESULT_OK) {
            if (requestCode == AudioRecordActivityV6.request_code_record && isSelectVoiceForComment) {
                String musicUrl = data.getStringExtra("musicUrls");
                long time = data.getLongExtra("duration", 0);
                // The duration extra is divided by 1000 here, so doSendVoice receives whole
                // seconds.
                if (!TextUtils.isEmpty(musicUrl))
                    doSendVoice(musicUrl, time / 1000);
            } else {
                binding.inputPanel.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 发送本地新的语音
     *
     * @param voiceUrl 音频路径
     * @param time     长度
     */
    private void doSendVoice(String voiceUrl, long time) {
        // Lengths below one second round to zero, which is raised to 1. Example: an 800 ms clip
        // gives 800 / 1000 = 0, which becomes 1.
        if (time <= 0) {
            time = 1;
        }
        mainPosition = findReplyPosition();
        DiscussChatRecord record = adapter.getData().get(mainPosition);
        DiscussCommentBean comment = new DiscussCommentBean();
        comment.setDiscussId(identify);
        comment.setMsgId(record.getMsgId());
        comment.setCommentType(2);
        comment.setUsertype(getJyUser().getUsertype());
        comment.setPersonId(getJyUser().getPersonid());
        comment.setName(getJyUser().getName());
        comment.setState(11);
        comment.setComment(voiceUrl);
        comment.setVoiceTime(time);
        comment.setCreateTime(System.currentTimeMillis());
        comment.setCommentId(System.currentTimeMillis() + "");
        if (subPosition >= 0) {
            DiscussCommentBean toComment = record.getCommentList().get(subPosition);
            comment.setToPersonId(toComment.getPersonId());
            comment.setToName(toComment.getName());
        }
        //本地存储
        record.addCommentRecord(comment);
        //发送
        binding.inputPanel.setText("");
        binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
        viewModel.sendCommentMessage(this, identify, comment);
    }

    /**
     * Searches by the stored message id and falls back to the stored index when the message is no
     * longer in the list.
     */
    private int findReplyPosition() {
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getMsgId().equals(replyMsgId)) {
                return i;
            }
        }
        return mainPosition;
    }

    /**
     * The popup and its horizontal list are built once and reused. It is focusable with a
     * transparent background, so it gets focus and a touch outside closes it.
     */
    private void initPop() {
        if (operatePopupWindow == null) {
            operatePopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View showView = LayoutInflater.from(this).inflate(R.layout.pop_discuss_operate, null);
            operatePopupWindow.setContentView(showView);
            operatePopRecycler = (RecyclerView) showView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            operatePopRecycler.setLayoutManager(layoutManager);
            operateAdapter = new DiscussOperateAdapter();
            operatePopRecycler.setAdapter(operateAdapter);
            operatePopupWindow.setFocusable(true);
            operatePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
    }

    /**
     * 复制，撤回，重发
     */
    private boolean showPop(View view, String content, boolean isMe, boolean isFail, MsgPopClickListener callBack, MsgPopClickListener retryCallBack) {
        // Builds the option list from the flags: Copy when there is text, Recall when allowed,
        // Resend after a failure. With no options, nothing is shown and false is returned, so the
        // long press is not consumed.
        initPop();
        if (operatePopupWindow.isShowing()) {
            operatePopupWindow.dismiss();
        }
        //控制能够显示的数据
        List<String> operate = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            operate.add(COPY);
        }
        if (isMe) {
            operate.add(RECALL);
        }
        if (isFail) {
            operate.add(RETRY);
        }
        if (operate.size() == 0) {
            return false;
        }
        // The listener is replaced on each call so it captures the current content and callbacks;
        // the popup is dismissed before any action runs.
        operateAdapter.setClickListener(msg -> {
            operatePopupWindow.dismiss();
            switch (msg) {
                case COPY:
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(getActivity(), "该消息无文字内容可复制");
                    } else {
                        ClipboardHelp.copy(getApplicationContext(), content);
                        ToastUtil.showToast(getActivity(), "已复制到剪贴板");
                    }
                    break;
                case RECALL:
                    if (callBack != null) {
                        callBack.onClick();
                    }
                    break;
                case RETRY:
                    if (retryCallBack != null) {
                        retryCallBack.onClick();
                    }
                    break;
            }
        });
        operateAdapter.clear();
        operateAdapter.addData(operate);
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(this, 15));
        // Width estimate: each label measured at 15sp plus 30dp of padding, plus one pixel per
        // gap. Example: two labels 40px wide with 90px padding give 130 each, so 261; on a 1080px
        // screen x is (1080 - 261) / 2 = 409.
        int width = 0;
        for (String op : operate) {
            width += (paint.measureText(op) + DensityUtil.dp2px(this, 30));
        }
        width += operate.size() - 1;
        // The popup is centered across the screen and placed 46dp above the anchor's top edge.
        int y = pos[1] - DensityUtil.dp2px(this, 46);
        int x = (getResources().getDisplayMetrics().widthPixels - width) / 2;
        operatePopupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, x, y);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.new_message_tv) {
            MsgRemindActivity.launch(this, identify);
            binding.newMessageTv.setVisibility(View.GONE);
        } else if (i == R.id.topic_expand_layout) {
            // An expandable topic toggles its expanded flag; a topic that cannot expand is hidden
            // instead.
            if (topicCanExpand) {
                if (setting.getExpand()) {
                    //收起
                    setting.setExpand(false);
                } else {
                    setting.setExpand(true);
                }
            } else {
                //直接隐藏
                dismissTopicView();
            }
        } else if (i == R.id.topic_view_count_layout) {
            DiscussionStatisticsActivity.launch(this, setting, 0);
        } else if (i == R.id.topic_reply_count_layout) {
            DiscussionStatisticsActivity.launch(this, setting, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for messages older than the oldest loaded one; subtracting 1 ms keeps that message
        // from coming back. An empty list starts again from time 0.
        if (messageList.size() > 0) {
            viewModel.getMessageList(identify, messageList.get(0).getTime() - 1, isOpenDiscussion);
        } else {
            viewModel.getMessageList(identify, 0, isOpenDiscussion);
        }
    }

    interface MsgPopClickListener {
        void onClick();
    }

    /**
     * Loads the ids of people who viewed and who spoke. They are added to the sets, which may
     * already hold ids from live events, and both counts are set from the set sizes.
     */
    private void getLookAndSpeakPerson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionId", identify);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryLookAndSpeakPerson(map)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String rspStr = responseBody.string();
                            JSONObject rspJSON = new JSONObject(rspStr);
                            // The sets and counts are changed only when result equals "000000";
                            // parse errors are logged and leave them as they were.
                            if ("000000".equals(rspJSON.optString("result"))) {
                                JSONArray lookPersionArray = rspJSON.optJSONArray("haveSeenPersonList");
                                JSONArray speakPersionArray = rspJSON.optJSONArray("haveCommentedPersonList");
                                if (lookPersionArray != null && lookPersionArray.length() > 0) {
                                    for (int i = 0; i < lookPersionArray.length(); i++) {
                                        lookSet.add(lookPersionArray.getString(i));
                                    }
                                }
                                if (speakPersionArray != null && speakPersionArray.length() > 0) {
                                    for (int i = 0; i < speakPersionArray.length(); i++) {
                                        speakSet.add(speakPersionArray.getString(i));
                                    }
                                }
                                setting.setLookNumber(lookSet.size());
                                setting.setReadNumber(speakSet.size());
                            }
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * 重置未读数量、记录离开群聊时间
     */
    private void resetNotReadNum() {
        // Clears the unread count. For readers outside an open discussion, the leave time is also
        // stored by rewriting the bean in the database.
        ClassMessageBean.resetMessageUnreadNum(identify);
        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identify);
        if (classMessageBean != null && ClassMessageBean.isNotOpenDiscussMember(classMessageBean)) {
            classMessageBean.setOfflineTime(System.currentTimeMillis());
            DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insertOrReplace(classMessageBean);
        }
    }

    private void onAnalytics(String msgId, String groupId, String classId) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("GroupMsg", msgId)
                .put("context_parent", groupId)
                .put("context_team", classId);
        AnalyticsManager.track("SendclassMsg", info);
    }

    /**
     * Handles title bar taps: the title toggles the topic header, back collapses input before
     * leaving, the right button opens the publisher's or a member's settings, and the second right
     * button opens the topic page.
     */
    private class TitleBarClickListener implements TitleActionBar.OnBtnClickListener {
        @Override
        public void doNext(View v) {
            switch (v.getId()) {
                case R.id.title:
                    if (binding.topicBinding.getRoot().getVisibility() == View.VISIBLE) {
                        dismissTopicView();
                    } else {
                        showTopicView(true);
                    }
                    break;
                case R.id.back_linear:
                    binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
                    onBackPressed();
                    break;
                case R.id.right_btn:
                    //讨论设置
                    if (mJyUser.getPersonid().equals(setting.publishId)) {
                        IssuerDiscussSettingActivity.launchSelf(getActivity(), identify, setting);
                    } else {
                        OtherDiscussSettingActivity.launchSelf(getActivity(), identify, setting);
                    }
                    break;
                case R.id.right_btn2:
                    // Saving true under lookFlag and hiding the red point happen before the topic
                    // page opens.
                    SPUtils.getInstance().put(lookFlag, true);
                    binding.titleBar.setRedPointVisible(View.GONE);
                    DiscussTopicActivity.launchSelf(getActivity(), setting);
                    break;
            }
        }
    }
}
