/*
 * Runs a one-to-one chat screen: it shows the message list, sends text, voice and image messages,
 * and shows a notice built from the other person's work hours. The static launchers start it with
 * "identify" and "name" extras. The first onResume, or a later onNewIntent, runs initUI, which
 * then runs drawUI; drawUI wires the views and then starts a ChatNewPresenter. Each outgoing
 * message goes into the adapter first, and then to presenter.sendMessage. The presenter calls back
 * through the ChatNewView methods, and events from the event bus can clear the list, change the
 * mute icon or update isDisturb. isDisturb is written from a background network callback and read
 * on the UI thread, which is why it is volatile.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatNewPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.tim.timApp.utils.RecorderUtil;
import net.cylalix.app.eyu.tim.uiLibrary.ChatNewInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C2CChatActivity extends RxMvpActivity<ChatNewView, ChatNewPresenter>
        implements ChatNewView, KeyboardHelper.IKeyBoardVisibleListener, ChatNewInput.OnBtnClickListener, View.OnTouchListener
        , OnLoadMoreListener, ChatAdapterV2.OnItemLongClickPopListener {
    /**
     * Request code for the camera screen started in sendPhoto; onActivityResult matches on it.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Request code that onActivityResult matches for a returned image preview; results with this
     * code carry a "path" extra.
     */
    private static final int IMAGE_PREVIEW = 400;
    /**
     * Passed as "come_from" to the image picker, so that onEventMainThread(ImageSelectedEvent)
     * only acts on selections this screen asked for.
     */
    public static final String COME_FROM = C2CChatActivity.class.getName();
    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.input_panel)
    ChatNewInput input;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_footer)
    ClassicsFooter refreshFooter;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.unread_layout)
    LinearLayout unreadLayout;
    @BindView(R.id.unread_count)
    TextView unreadCount;
    EmojiEditText editText;
    WaterMarkBg waterMarkBg;
    String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";
    private KeyboardHelper mKeyboardHelper;
    private MyHandler handler;
    /**
     * One recorder is reused for every voice message: startSendVoice starts it, and endSendVoice
     * or cancelSendVoice stops it.
     */
    private RecorderUtil recorder = new RecorderUtil();
    private ChatAdapterV2 adapter;
    /**
     * The conversation identifier, built by the launchers as the login platform code followed by a
     * person id; substring(6) is used elsewhere to strip that prefix and get the person id.
     */
    private String identify;
    private String name;
    private String titleStr;

    /**
     * Refuses to open a chat with yourself by comparing identify with the current user's platform
     * code plus person id, and shows a toast in that case. Otherwise it starts the screen and
     * records an open-chat analytics event (pageT 0).
     */
    public static void navToChat(Context context, String identify, String name) {
        JyUser user = EyuApplication.I.getJyUser();
        if (identify.equals(user.getLoginPlatformCode()+user.getPersonid())) {
            ToastUtil.showToast(context, "不能和自己聊天");
            return;
        }
        Intent chat = new Intent(context,C2CChatActivity.class);
        chat.putExtra("identify", identify);
        chat.putExtra("name", name);
        context.startActivity(chat);
        addToUmeng(identify, TIMConversationType.C2C, context, 0);
    }

    /**
     * Same as the first launcher, but with no self-chat check, and it also puts the given message
     * under the "message" extra.
     */
    public static void navToChat(Context context, String identify, String name, ChatMessage message) {
        Intent chat = new Intent(context,C2CChatActivity.class);
        chat.putExtra("identify", identify);
        chat.putExtra("name", name);
        chat.putExtra("message", message);
        context.startActivity(chat);
        addToUmeng(identify, TIMConversationType.C2C, context, 0);
    }

    /**
     * Returns without doing anything when the contact or its person id is missing, or when no user
     * is logged in. The identifier is built by putting the current user's login platform code in
     * front of the contact's person id.
     */
    public static void jumpToChat(Context context, Contact contact) {
        if (contact == null || EmptyUtils.isEmpty(contact.getPersonId())) {
            return;
        }

        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            return;
        }
        // This prefixing is what lets other methods recover the person id with
        // identify.substring(6).
        String identify = user.getLoginPlatformCode() + contact.getPersonId();
        Intent chat = new Intent(context, C2CChatActivity.class);
        chat.putExtra("identify", identify);
        chat.putExtra("name", contact.getName());
        context.startActivity(chat);
        addToUmeng(identify, TIMConversationType.C2C, context, 0);
    }

    /**
     * Records an analytics event whose name depends on pageT: 0 opens a chat, 1 sends text, 2
     * sends a picture, 3 sends voice; other values record nothing. For C2C chats the peer's
     * profile is fetched asynchronously and the event is chosen by role pair. Group chats use the
     * group event names at once.
     */
    public static void addToUmeng(String identify, TIMConversationType type, final Context context, final int pageT) {
        if (type == TIMConversationType.C2C) {
            // No event is recorded for an identifier that ChatUtils rejects.
            if (ChatUtils.isC2CIdentifierValidate(identify)) {
                // Strips the six-character platform prefix, so personId is the peer's id used for
                // the profile lookup.
                String personId = identify.substring(6);
                ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser jyUser) {
                        JyUser mJyUser = EyuApplication.I.getJyUser();
                        List<String> teacherType = new ArrayList<>();
                        teacherType.add(UserType.TEACHER.toString());
                        teacherType.add(UserType.EDUCATOR.toString());
                        List<String> studentType = new ArrayList<>();
                        studentType.add(UserType.STUDENT.toString());
                        studentType.add(UserType.PARENT.toString());
                        // A null profile means no event at all.
                        if (jyUser != null) {
                            // Teacher or educator on one side and student or parent on the other,
                            // in either direction, counts as a teacher-student chat. For example,
                            // a teacher messaging a parent records the "ts" events.
                            if ((teacherType.contains(mJyUser.getUsertype()) && studentType.contains(jyUser.getUsertype())) || (teacherType.contains(jyUser.getUsertype()) && studentType.contains(mJyUser.getUsertype()))) {
                                switch (pageT) {
                                    case 0:
                                        UmengEvent.addEvent(context, "action_dialog_ts", "action_dialog_ts_chat");
                                        break;
                                    case 1:
                                        UmengEvent.addEvent(context, "action_dialog_ts", "action_dialog_ts_chat_send_text");
                                        break;
                                    case 2:
                                        UmengEvent.addEvent(context, "action_dialog_ts", "action_dialog_ts_chat_send_pic");
                                        break;
                                    case 3:
                                        UmengEvent.addEvent(context, "action_dialog_ts", "action_dialog_ts_chat_send_voice");
                                        break;
                                }
                            } else if (teacherType.contains(mJyUser.getUsertype()) && teacherType.contains(jyUser.getUsertype())) {
                                switch (pageT) {
                                    case 0:
                                        UmengEvent.addEvent(context, "action_dialog_tt", "action_dialog_tt_chat");
                                        break;
                                    case 1:
                                        UmengEvent.addEvent(context, "action_dialog_tt", "action_dialog_tt_chat_send_text");
                                        break;
                                    case 2:
                                        UmengEvent.addEvent(context, "action_dialog_tt", "action_dialog_tt_chat_send_pic");
                                        break;
                                    case 3:
                                        UmengEvent.addEvent(context, "action_dialog_tt", "action_dialog_tt_chat_send_voice");
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // Any non-C2C conversation type uses the group event names; the pageT mapping is the
            // same as above.
            switch (pageT) {
                case 0:
                    UmengEvent.addEvent(context, "action_dialog_group", "action_dialog_group_chat");
                    break;
                case 1:
                    UmengEvent.addEvent(context, "action_dialog_group", "action_dialog_group_chat_send_text");
                    break;
                case 2:
                    UmengEvent.addEvent(context, "action_dialog_group", "action_dialog_group_chat_send_pic");
                    break;
                case 3:
                    UmengEvent.addEvent(context, "action_dialog_group", "action_dialog_group_chat_send_voice");
                    break;
            }
        }
    }

    JyUser jyUser;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The current user is read before anything else, because sending messages, building the
        // watermark and the work-time queries all read jyUser.
        jyUser = EyuApplication.I.getJyUser();
        // Reads the extras before super.onCreate. createPresenter builds the presenter from
        // identify and name, so both must already be set.
        getParameter();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_c2c_chat);
        ButterKnife.bind(this);
        // Keeps the keyboard closed when the screen opens, so the input panel starts collapsed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 注册eventbus
        EventBusWrapper.register(this);

        // 监听软件盘高度变化
        mKeyboardHelper = new KeyboardHelper();
        // Keyboard visibility changes come back through onSoftKeyBoardVisible, which keeps the
        // newest message in view.
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
        handler = new MyHandler();


        // Mute icon for the title. Its bounds are set to 12dp square here because changeTitleView
        // attaches it with setCompoundDrawables, which draws using the bounds already set; a
        // drawable with no bounds would not show.
        drawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 12),
                DensityUtil.dp2px(this, 12));
    }

    /**
     * Reads from getIntent(), so after onNewIntent has called setIntent it picks up the new
     * conversation's extras.
     */
    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
    }

    @Override
    public void doClick() {
        // Jumps to the last item, the newest message; adapter is null until drawUI has run.
        if (adapter != null) {
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list collapses the input panel (emoji or voice mode) back to NONE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                input.setInputMode(ChatNewInput.InputMode.NONE);
                break;
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
        // handles item clicks.
        return false;
    }

    /**
     * Resets the title to the launch name and hides the subtitle. Once the peer profile has
     * loaded, showSubTitle replaces both. showIsInput's resetTitle runs this again to undo the
     * "typing" title.
     */
    private void setViewVisible() {
        titleBar.setTitle(name);
        titleStr = name;
        input.setVisibility(View.VISIBLE);
        workTimeTip();
        titleBar.setSubTitleVisible(View.GONE);
        titleBar.setRightBtnImageResource(R.drawable.chat_person_icon);
        // The length check guards substring(6), which needs at least six characters.
        if (EmptyUtils.isNotEmpty(identify) && identify.length() > 6) {
            // The person id without the platform prefix, used for the profile lookup.
            final String person = identify.substring(6);
            ChatUtils.getInstance().getOtherUserInfo(person, new ChatUtils.CallBack<OtherUser>() {
                @Override
                public void doNext(OtherUser jyUser) {
                    if (jyUser != null) {
                        if (!isFinishing()) {
                            showSubTitle(jyUser);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the unread count before presenter.readMessages() clears it; reversing the two calls
     * would always read the count after it was cleared.
     */
    private void setMessageReadFlag() {

        TIMConversationExt conExt = new TIMConversationExt(presenter.getConversation());
        long num = conExt.getUnreadMessageNum();
        // More than 15 unread messages shows the jump banner; 15 or fewer hides it. For example,
        // 20 unread shows "20条新消息".
        if (num > 15) {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            unreadLayout.setAnimation(slide);
            unreadLayout.setVisibility(View.VISIBLE);
            unreadCount.setText(num + "条新消息");
            // The count is stored as a Long tag; onClickView reads it back to ask the presenter
            // for that many unread messages.
            unreadLayout.setTag(num);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }

        // Marks the conversation read once the banner state has been decided.
        presenter.readMessages();
    }


    /**
     * Builds the list and input wiring for the current presenter, then shows the title, sets the
     * unread banner and starts loading. presenter.start() comes last, so that callbacks such as
     * showMessage find the adapter and layout manager already in place.
     */
    private void drawUI() {
        titleBar.onRight1BtnClick(new TitleBarClickListener());
        titleBar.onRight2BtnClick(new TitleBarClickListener());
        titleBar.onBackBtnClick(new TitleBarClickListener());
        input.setChatView(this);
        input.setOnBtnClickListener(this);

        editText = input.getEditText();
        editText = input.getEditText();
        // The trailing space means a mention is only recognised once the user types a space after
        // the name.
        editText.setPattern(mPattern + " ");
        editText.setMentionTextColor(Color.parseColor("#222222"));
        changeTitleView();
        // The adapter starts empty; the data comes from showCache or showMessage once the
        // presenter has started.
        adapter = new ChatAdapterV2(null);
        adapter.setClickPopListener(this);
        // Overrides only smoothScrollToPosition, which showNoReadMessage uses to jump to the
        // unread marker.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 480 dpi this is about 0.021 ms, so 1000
                        // pixels scroll in about 21 ms.
                        return 10f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int
                            snapPreference) {
                        // Always aligns the target view's top with the list's top edge, whether it
                        // comes from above or below. This puts the unread marker at the top of the
                        // screen.
                        return (boxStart) - viewStart;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);

            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The touch listener is onTouch, which collapses the input panel.
        recyclerView.setOnTouchListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is decided by the pull-to-refresh boundary check rather than the load-more
        // one, so it starts from the top edge of the list, where the older messages go.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });

        // Runs after the adapter exists, because these calls and the presenter callbacks they
        // trigger write to the list.
        setViewVisible();
        setMessageReadFlag();
        presenter.start();
    }

    @Override
    public void onTextMessageCallBack(TIMMessage message) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume does the full setup; the flag stops later resumes, such as coming back
        // from the picker or the camera, from rebuilding the screen.
        if (firstLoad) {
            initUI();
            firstLoad = false;
        }
    }

    /**
     * Builds the long-press menu for one message and places it above the bubble, or below it when
     * there is not enough room. The content view is measured with UNSPECIFIED specs only to get
     * its natural height, which then becomes the popup height.
     */
    @Override
    public void onItemLongClickPopListener(ChatMessage message, View view, Rect rect) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        int height = contentView.getMeasuredHeight();

        List<String> operates = new ArrayList<>();

        // Delete is offered for every message; the options below are added in order when their
        // condition holds.
        operates.add(getString(R.string.chat_del));

        // Copy only applies to messages of type 1, the type sendText creates.
        if (message.getMsgType() == 1) {
            operates.add(getString(R.string.chat_copy));
        }

        // Pullback needs a message you sent, of a type other than 6, in state 12.
        if (message.isSelf() && message.getMsgType() != 6 && message.getState() == 12) {
            operates.add(getString(R.string.chat_pullback));
        }

        // Resend is offered for messages in state 13, whoever sent them.
        if (message.getState() == 13) {
            operates.add(getString(R.string.chat_resend));
        }
        int res;
        // Space above the bubble: its top minus the status bar and a 50dp title bar. For example,
        // at 3x density, a top of 300 px minus 60 px minus 150 px leaves 90 px.
        int h0 = rect.top - getStatusBarHeight() - DensityUtil.dp2px(this, 50);

        // If that space is smaller than the popup, the menu goes below the bubble with the
        // up-pointing background. With 90 px free and a 120 px menu it goes below.
        if (h0 < height) {
            res = R.drawable.icon_chat_operate_bg_up;
        } else {
            res = R.drawable.icon_chat_operate_bg_down;
        }

        // Builds the popup before either show call, because both use the popupWindow field.
        initPopWindow(res, message, height, operates);
        // The same test is repeated so that the position matches the background chosen above.
        if (h0 < height) {
            popupWindow.showAsDropDown(view, 0, -10);
        } else {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, rect.left, rect.top - (height) + 10);
        }
    }

    boolean init = true;
    boolean firstLoad = true;
    boolean addHeadView = true;
    /**
     * Posted by showIsInput to restore the normal title 1500 ms after the last typing notice.
     */
    private Runnable resetTitle = () -> setViewVisible();
    /**
     * True when the other side has muted this user. Sends pass !isDisturb to the presenter. It is
     * written from a network callback on an io thread and from event handlers, hence volatile.
     */
    volatile boolean isDisturb = false;

    /**
     * Full setup for the current identify: watermark, mute-status query, a presenter for the right
     * conversation, then drawUI. It runs on the first resume and on every onNewIntent.
     */
    private void initUI() {
        // The watermark is built once per activity instance and reused, because its text comes
        // from the logged-in user, not the conversation.
        if (waterMarkBg == null) {
            ArrayList<String> strings = new ArrayList<>();
            String num = "";
            // Takes the last four digits of the user's mobile number, or all of it if it is
            // shorter. An 11-digit number ending in 4321 gives the label "name 4321"; an empty
            // number gives just the name.
            if (EmptyUtils.isEmpty(jyUser.getMobnum())) {
                num = "";
            } else {
                if (jyUser.getMobnum().length() >= 4) {
                    num = jyUser.getMobnum().substring(jyUser.getMobnum().length() - 4);
                } else {
                    num = jyUser.getMobnum();
                }
            }

            strings.add(jyUser.getName() + (EmptyUtils.isEmpty(num) ? "" : " " + num));
            waterMarkBg = new WaterMarkBg(this, strings, -25, 13);
        }
        // The watermark drawable becomes the background of the whole root layout, so it shows
        // behind the message list.
        root.setBackgroundDrawable(waterMarkBg);

        // Starts the asynchronous mute query early; until it returns, sends use the current
        // isDisturb value.
        getOtherSideToSelfDisturb();

        // After onNewIntent the identify may point to another conversation. The old presenter is
        // stopped and replaced, so messages are never loaded into or sent to the previous chat.
        if (presenter == null || EmptyUtils.isEmpty(presenter.getIdentify()) || !identify.equals(presenter.getIdentify())) {
            presenter.stop();
            presenter = null;
            presenter = new ChatNewPresenter(identify, TIMConversationType.C2C, name);
            presenter.attachView(this);
            addHeadView = true;
        }
        // drawUI creates a new adapter and starts the presenter, so the list is rebuilt for the
        // conversation now shown.
        drawUI();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_chat");
    }


    /**
     * 获取对方是否给自己消息免打扰
     */
    private void getOtherSideToSelfDisturb() {
        // The person id comes from stripping the six-character prefix; type 1 is the value this
        // call sends to the status endpoint.
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", identify.substring(6));
        map.put("loginplatformcode", jyUser.getLoginPlatformCode());
        map.put("type", 1);
        // This chain has no observeOn, so doOnNext runs on an io thread and only writes the
        // volatile isDisturb.
        HttpApi.Instanse().getTimService(HttpActions.MESSAGE_TOP_DISTURB).getMessageDisturbOrTopStatus(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);

                            // This endpoint reports success under "code"; any other code is turned
                            // into an exception so its "errorMsg" is logged in the catch below.
                            if ("000000".equals(rspJS.optString("code"))) {
                                JSONArray array = rspJS.optJSONArray("data");
                                // Looks for the entry for this conversation; a status of 1 sets
                                // isDisturb and stops the loop.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String identity = object.optString("identity");
                                    int status = object.optInt("status");
                                    // Entries for other identities, and entries with another
                                    // status, leave isDisturb as it was; this method only ever
                                    // sets it to true.
                                    if (identify.equals(identity)) {
                                        if (status == 1) {
                                            isDisturb = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Failures are only logged, so isDisturb keeps its earlier value.
                                throw new Exception(rspJS.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Log.e(t.getMessage());
                    }
                });
    }


    /**
     * Sets the title to the peer's real name. A student or parent gets a subtitle: "好友" for a
     * friend, otherwise the class name and role, or only the role when no class name is known. Any
     * other user type has the subtitle hidden.
     */
    private void showSubTitle(OtherUser jyUser) {
        if (jyUser != null) {
            titleStr = jyUser.getName();
            String userType = jyUser.getUsertype();
            // Only student and parent profiles carry a subtitle.
            if (UserType.PARENT.toString().equals(userType) || UserType.STUDENT.toString().equals(userType)) {
                titleBar.setTitle(jyUser.getName());
                titleBar.setSubTitleVisible(View.VISIBLE);
                // Friendship is checked before the class name, so a friend who is a student shows
                // "好友" and not the class.
                if (AddressBookUtil.isFriendRelationship(jyUser.getPersonid())) {
                    titleBar.setSubTitle("好友");
                } else {
                    // For example, class "三年级二班" and type STUDENT give "三年级二班--学生".
                    if (TextUtil.isEmpty(jyUser.getClassname())) {
                        titleBar.setSubTitle(UserType.STUDENT.toString().equals(userType) ? "学生" : "家长");
                    } else {
                        titleBar.setSubTitle(jyUser.getClassname() + "--" + (UserType.STUDENT.toString().equals(userType) ? "学生" : "家长"));
                    }
                }
            } else {
                titleBar.setTitle(jyUser.getName());
                titleBar.setSubTitleVisible(View.GONE);
            }
        }
    }


    /**
     * Marks messages read again when leaving, so messages that arrived while the screen was open
     * do not stay unread, and stops any voice message playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    /**
     * Releases what onCreate and drawUI set up: the presenter, the adapter, the event bus
     * registration, the keyboard listener, media, and pending handler work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        // Unregisters here so that bus events stop reaching an activity that has been destroyed.
        EventBusWrapper.unRegister(this);
        // 移除软件盘监听
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
            mKeyboardHelper = null;
        }
        MediaUtil.getInstance().release();
        if (handler != null) {
            // Drops pending tip timers and the resetTitle runnable, because the handler is an
            // inner class that holds this activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }


    /**
     * Turns the message type into the analytics code for onAnalytics: type 1 gives 1 (text), 3
     * gives 2 (reported as "file"), 2 gives 3 (voice). Any other type gives 0, so no msgType key
     * is set.
     */
    @Override
    public void onSendMessageSuccess(ChatMessage chatMessage) {
        int type = 0;
        switch (chatMessage.getMsgType()) {
            case 1:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
        }
        onAnalytics(chatMessage.getMsgId(), TIMConversationType.C2C, type);
    }

    @Override
    public void onSendMessageFail(int code, String desc, final ChatMessage chatMessage) {
        // Only shows a toast: each listed error code has its own text, and every other code shows
        // the generic timeout text.
        switch (code) {
            case 6002:
                ToastUtil.showToast(this, "发送失败：您输入的内容太长了");
                break;
            case 6200:
                ToastUtil.showToast(this, "当前网络不可用");
                break;
            case 10007:
                ToastUtil.showToast(this, "您已退出讨论组");
                break;
            case 10010:
                ToastUtil.showToast(this, "讨论组不存在");
                break;
            case 80001:
                ToastUtil.showToast(this, getString(R.string.chat_content_bad));
                break;
            default:
                ToastUtil.showToast(this, "请求超时，请稍候重试");
                break;
        }
    }


    /**
     * Opens the multi-image picker. No result code is used; the choice comes back as an
     * ImageSelectedEvent tagged with COME_FROM.
     */
    @Override
    public void sendImage() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        // This tag is how onEventMainThread filters out selections made for other screens.
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
        UmengEvent.addDiscussEvent(getActivity(), "action_discuss_picture");
    }

    /**
     * Opens the camera screen; its "image_path" result is handled in onActivityResult.
     */
    @Override
    public void sendPhoto() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_video");
    }

    /**
     * Sends the input text as a type 1 message. The message is added to the list and shown at
     * once, then handed to the presenter, and the input is cleared.
     */
    @Override
    public void sendText() {
        ChatMessage chatMessage = new ChatMessage();
        // State 11 is the state every new outgoing message starts in here (text, voice and image);
        // the presenter's later callbacks replace it.
        chatMessage.setState(11);
        chatMessage.setContent(input.getText().toString());
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setPersonId(jyUser.getPersonid());
        chatMessage.setName(jyUser.getName());
        chatMessage.setMsgType(1);
        chatMessage.setIdentifier(identify);
        chatMessage.setC2C(true);
        chatMessage.setSelf(true);

        // Shown before the send result is known; showMessage later finds it by message id and
        // replaces it.
        adapter.addData(chatMessage);
        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        // The second argument is true unless the other side has muted this user.
        presenter.sendMessage(chatMessage, !isDisturb);
        input.setText("");
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");

        // pageT 1 records a "send text" analytics event.
        addToUmeng(identify, TIMConversationType.C2C, this, 1);

    }

    /**
     * Shows the recording overlay and starts recording; endSendVoice or cancelSendVoice must
     * follow, so that the recorder is stopped.
     */
    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    /**
     * Stops recording and sends only clips whose length is between 1 and 60 inclusive. Shorter or
     * longer clips show a toast, and nothing is added to the list.
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // For example, a 0.5-length clip is under 1 and rejected as too short; 61 is rejected as
        // too long; 30 is sent.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            // A type 2 message whose content is the local file path of the recording, built like a
            // text message.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setState(11);
            chatMessage.setContent(recorder.getFilePath());
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(2);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(true);
            chatMessage.setSelf(true);
            // The recorder reports a long; the message stores the duration as an int.
            chatMessage.setDuration(new Long(recorder.getTimeInterval()).intValue());

            adapter.addData(chatMessage);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);

            presenter.sendMessage(chatMessage, !isDisturb);
        }
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
    }

    /**
     * Tells the other side that the user is typing. It sends a type 5 message through
     * sendOnlineMessage and never adds it to the list.
     */
    @Override
    public void sending() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The payload is JSON holding userAction set to the typing constant and an empty
            // actionParam.
            jsonObject.put("userAction", CustomMessage.TYPE_TYPING);
            jsonObject.put("actionParam", "");
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(jsonObject.toString());
            // Type 5 marks a control message; only content and type are set, with no sender or
            // time.
            chatMessage.setMsgType(5);
            presenter.sendOnlineMessage(chatMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Handles three results that can each lead to an image send: a camera photo, a file chosen
     * with request code 188, and an image preview. Every branch ignores results that are not
     * RESULT_OK.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            // The camera photo is compressed, sampled into a bitmap and written to a new JPEG
            // named after the current time in the app's image folder before it is checked.
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                String imgPath = data.getStringExtra("image_path");
                // The compressed copy is read from here and then overwritten with the final path
                // below.
                String tempSinglePath = CompressImage.compressedImagePath(imgPath);

                ImageFile imgFile = new ImageFile(tempSinglePath);
                // The arguments -1 and 1024 * 1024 are passed through to ImageFile, which decides
                // how the bitmap is sampled.
                Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
                tempSinglePath = LocalFileControl.getInstance(this).getIMGPath()
                        + File.separator + System.currentTimeMillis() + ".jpg";
                imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50 * 1024);

                File file = new File(tempSinglePath);
                // Checks the file before sending: it must exist, must not be both empty and
                // undecodable, and must not exceed 10 MB, that is 10,485,760 bytes.
                if (file.exists()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempSinglePath, opts);

                    // inJustDecodeBounds only reads the header, so outWidth stays 0 when the file
                    // cannot be read as an image.
                    if (file.length() == 0 && opts.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (file.length() > 10 * 1024 * 1024) // 大于10M
                    {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        doSendImage(tempSinglePath);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 188) {
                // Only the first path is used, and only when its extension maps to the image icon;
                // a chosen ".pdf", for example, is ignored.
                List<String> list = data.getStringArrayListExtra("paths");
                if (list != null && !list.isEmpty()) {
                    // 只取第一个文件，且只发送图片
                    String path = list.get(0);
                    String ext = path.substring(path.lastIndexOf(".") + 1);
                    int icon = Resources.getResourceIcon(ext);
                    if (R.mipmap.icon_work_extra_image == icon) {
                        doSendImage(path);
                    }
                }
            } else if (requestCode == IMAGE_PREVIEW && resultCode == RESULT_OK) {
                data.getBooleanExtra("isOri", false);
                // The preview result goes through the same existence, empty and size checks as the
                // camera branch before doSendImage.
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists()) {

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);

                    if (file.length() == 0 && opts.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (file.length() > 10 * 1024 * 1024) // 大于10M
                    {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        doSendImage(path);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds an article link as prefix followed by a query string. The parameters come in a fixed
     * order: constant values, the article's id and platform code, and the current user's ids,
     * name, type and stored session id.
     */
    private String buildUrl(final String prefix, ArticleDetail articleDetail) {
        StringBuffer buffer = new StringBuffer(prefix);
        buffer.append("?")
                .append("headcode").append("=").append("henan").append("&")
                .append("articleId").append("=").append(articleDetail.getId()).append("&")
                .append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&")
                .append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                .append("sessionid").append("=").append(EyuPreference.I().getString("usessionid", "")).append("&")
                .append("itemBusPlatformCode").append("=").append(articleDetail.getPlatformCode()).append("&")
                .append("itemBusId").append("=").append(articleDetail.getId()).append("&")
                .append("personid").append("=").append(jyUser.getPersonid()).append("&")
                .append("username").append("=").append(jyUser.getName()).append("&")
                .append("usertype").append("=").append(jyUser.getUsertype()).append("&")
                .append("category").append("=").append("ART1").append("&")
                .append("pageNum").append("=").append("1").append("&")
                .append("toComment").append("=").append("0");
        return buffer.toString();
    }

    PopupWindow popupWindow;

    /**
     * Draws one long-press menu entry, choosing its icon by comparing the label with the localized
     * option strings. A label that matches none of them gets resource 0, so it has no image.
     */
    class ChatRecordOperateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ChatRecordOperateAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int resId = 0;
            if (mContext.getString(R.string.chat_copy).equals(item)) {
                resId = R.drawable.icon_chat_copy;
            } else if (mContext.getString(R.string.chat_pullback).equals(item)) {
                resId = R.drawable.icon_chat_pullback;
            } else if (mContext.getString(R.string.chat_del).equals(item)) {
                resId = R.drawable.icon_chat_delete;
            } else if (mContext.getString(R.string.chat_save).equals(item)) {
                resId = R.drawable.icon_chat_save;
            } else if (mContext.getString(R.string.chat_resend).equals(item)) {
                resId = R.drawable.icon_chat_resend;
            }

            helper.setText(R.id.text, item).setImageResource(R.id.image, resId);
        }
    }

    /**
     * Creates the popup for one message and its list of option labels; the height comes from the
     * caller's measurement. The item click handler keeps hold of message, so each popup acts only
     * on the message that was long-pressed.
     */
    private void initPopWindow(int res, ChatMessage message, int height, List<String> items) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        contentView.setBackgroundResource(res);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        // Focusable with outside touch and a non-null background, so that touching outside the
        // popup or pressing back closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        recycler = (RecyclerView) contentView.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        // This local adapter hides the activity's chat adapter field, which is why the delete
        // branch reaches the chat list through C2CChatActivity.this.adapter.
        ChatRecordOperateAdapter adapter = new ChatRecordOperateAdapter(R.layout.adapter_chat_operate_item);
        adapter.bindToRecyclerView(recycler);
        adapter.setNewData(items);
        // The menu items are compared with the same localized strings that
        // onItemLongClickPopListener used to build the list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before acting, so a resend or delete that triggers other UI does not
                // happen with the menu still open.
                popupWindow.dismiss();
                String item = (String) adapter.getData().get(position);
                if (getResources().getString(R.string.chat_copy).equals(item)) {
                    ClipboardHelp.copy(C2CChatActivity.this, message.getContent());
                    ToastUtil.showToast(C2CChatActivity.this, "已复制到粘贴板");
                } else if (getString(R.string.chat_pullback).equals(item)) {
                    presenter.revokeMessage(message);
                } else if (getString(R.string.chat_del).equals(item)) {
                    // Removed from the list first for instant feedback, then deleted through the
                    // presenter.
                    C2CChatActivity.this.adapter.removeData(message);
                    presenter.deleteMessage(message);
                } else if (getString(R.string.chat_resend).equals(item)) {
                    presenter.sendMessage(message, !isDisturb);
                }
            }
        });
    }

    /**
     * Returns the system status bar height in pixels, or 20dp when the platform dimension cannot
     * be found.
     */
    private int getStatusBarHeight() {
        int result;
        // Looks up the platform's own "status_bar_height" dimension; an id of 0 means it is not
        // there.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = DensityUtil.dp2px(this, 20);
        }
        return result;
    }

    /**
     * Delivered on the main thread after the picker finishes. Each selected, non-empty path
     * becomes an image send, in selection order.
     */
    public void onEventMainThread(ImageSelectedEvent event) {

        if (!EmptyUtils.isEmpty(event)) {
            // Selections made for other screens have another comeFrom and are left untouched,
            // including the shared list.
            if (C2CChatActivity.COME_FROM.equals(event.comeFrom)) {
                for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                    ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
                    String one_path = item.path;
                    if (!EmptyUtils.isEmpty(one_path)) {
                        doSendImage(one_path);
                    }
                }
                // Clears the shared static selection, so the same images are not sent again by a
                // later event.
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    /**
     * Validates one image path and sends it as a type 3 message. A missing file, or one that is
     * both empty and undecodable, shows "not exist"; a file over 10 MB shows "too large".
     */
    private void doSendImage(String one_path) {
        File file = new File(one_path);
        if (file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(one_path, opts);

            // Both conditions must hold for this toast: a non-empty file that cannot be decoded
            // still goes on to the size check.
            if (file.length() == 0 && opts.outWidth == 0) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            } else if (file.length() > 10 * 1024 * 1024) // 大于10M
            {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            } else {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setState(11);
                chatMessage.setContent(one_path);
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setPersonId(jyUser.getPersonid());
                chatMessage.setName(jyUser.getName());
                chatMessage.setMsgType(3);
                chatMessage.setIdentifier(identify);
                chatMessage.setC2C(true);
                chatMessage.setSelf(true);

                // Asks ChatMessage for display dimensions bounded by 130dp. When it returns null,
                // a 130dp square is used, so the bubble still gets a size.
                int[] attr = ChatMessage.getImageAttr(one_path, DensityUtil.dp2px(this, 130));
                if (attr == null) {
                    chatMessage.setWidth(DensityUtil.dp2px(this, 130));
                    chatMessage.setHeight(DensityUtil.dp2px(this, 130));
                } else {
                    chatMessage.setWidth(attr[0]);
                    chatMessage.setHeight(attr[1]);
                }
                adapter.addData(chatMessage);
                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                // The message was added to the list above before sending, so showMessage can
                // replace it later by id.
                presenter.sendMessage(chatMessage, !isDisturb);
            }
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }

        // The send-picture analytics event (pageT 2) is recorded after every call, including calls
        // that were rejected above.
        addToUmeng(identify, TIMConversationType.C2C, this, 2);
    }

    /**
     * Tapping the unread banner hides it and asks the presenter for the unread messages, using the
     * count saved by setMessageReadFlag.
     */
    @OnClick({R.id.unread_layout})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.unread_layout:
                view.setVisibility(View.GONE);
                // The tag is a Long only when setMessageReadFlag showed the banner; any other tag
                // is ignored.
                Object tag = unreadLayout.getTag();
                if (tag != null && (tag instanceof Long)) {
                    if (presenter != null) {
                        // For example, a tag of 20 requests 20 messages; the result comes back
                        // through showNoReadMessage.
                        presenter.getNotReadMessage((int) Long.parseLong(tag.toString()));
                    }
                }
                break;
        }
    }


    /**
     * Handles app-wide chat events on the main thread. Each branch first checks that the event
     * names this conversation's identify.
     */
    public void onEventMainThread(EventMsg msgEvent) {
        if (msgEvent != null) {
            // Clearing history for this conversation empties the adapter.
            if ("clear_chat_msg".equals(msgEvent.msg)) {
                Object id = msgEvent.value;
                if (identify.equals(id.toString())) {
                    adapter.clear();
                }
            } else if ("message_disturb_init_finish".equals(msgEvent.msg)) {
                // When the mute settings have loaded, the title icon is redrawn from storage.
                MessageDisturb bean = (MessageDisturb) msgEvent.value;
                if (identify.equals(bean.getIdentifier())) {
                    changeTitleView();
                }
            } else if ("user_no_disturb".equals(msgEvent.msg)) {
                // The value is a map whose "who" is an identifier and whose "status" is 1 when
                // that side has muted this user. Unlike the network query, this branch can also
                // set isDisturb back to false.
                Map<String, Object> map = (Map<String, Object>) msgEvent.value;
                String id = (String) map.get("who");
                if (identify.equals(id)) {
                    isDisturb = Integer.parseInt(map.get("status").toString()) == 1 ? true : false;
                }
            } else if ("message_read_receipt".equals(msgEvent.msg)) {
                // A read receipt marks every message in the list as read, not only the newest.
                String identifier = (String) msgEvent.value;
                if (identify.equals(identifier)) {
                    List<ChatMessage> list = adapter.getData();
                    for (ChatMessage chatMessage : list) {
                        if (!chatMessage.getIsRead()) {
                            chatMessage.setIsRead(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 老师未设置坐班时间时插入设置提示item，只插入一次
     */
    private void insertSettingTimeTip() {
        // Only for teacher or educator users, and only while init is still true.
        if (init && (UserType.TEACHER.toString().equals(jyUser.getUsertype()) || UserType.EDUCATOR.toString().equals(jyUser.getUsertype()))) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("personid", jyUser.getPersonid());
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryWorkTime(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject object = new JSONObject(rsp);
                                // This endpoint puts its status under "result", unlike the
                                // mute-status query, which uses "code".
                                String code = object.optString("result");
                                if ("000000".equals(code)) {
                                    JSONObject data = object.optJSONObject("data");
                                    // A successful reply without "data" means no work time is set,
                                    // so the setup tip (type 9) is added at the bottom. init then
                                    // becomes false, so the tip goes in once.
                                    if (data == null) {
                                        if (init) {
                                            ChatMessage message = new ChatMessage();
                                            message.setMsgType(9);
                                            adapter.addData(message);
                                            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                            init = false;
                                        }
                                    }
                                } else {
                                    // Any other result code also adds the tip, with the same
                                    // once-only rule.
                                    if (init) {
                                        ChatMessage message = new ChatMessage();
                                        message.setMsgType(9);
                                        adapter.addData(message);
                                        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                        init = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        }
    }


    Drawable drawable;

    /**
     * Shows a notice based on the peer's work hours: on a working day outside the window the tip
     * shows the window, and outside working days it shows the other tip text. It runs only while
     * init is true; insertSettingTimeTip clears that flag.
     */
    private void workTimeTip() {
        // The length check guards the substring(6) used to get the peer's person id.
        if (!EmptyUtils.isEmpty(identify) && identify.length() >= 6) {
            if (init) {
                if (tip != null) {
                    // The tip starts hidden and only shows once the reply has been checked.
                    tip.setVisibility(View.GONE);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("personid", identify.substring(6));
                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryWorkTime(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent((ActivityEvent.DESTROY)))
                            .subscribe(new BaseSubscriber<ResponseBody>() {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String rsp = result.string();
                                        JSONObject object = new JSONObject(rsp);
                                        String code = object.optString("result");
                                        // Only a successful reply that has data and a non-empty
                                        // "workweek" changes the tip; any other reply leaves it
                                        // hidden.
                                        if ("000000".equals(code)) {
                                            JSONObject data = object.optJSONObject("data");
                                            if (data != null) {
                                                String workTime = data.optString("worktime");
                                                String workWeek = data.optString("workweek");
                                                if (!EmptyUtils.isEmpty(workWeek)) {
                                                    if (tip != null) {
                                                        // "workweek" is a comma-separated list of day
                                                        // numbers, 1 for Monday through 7 for Sunday, such
                                                        // as "1,2,3,4,5".
                                                        String workWeeks[] = workWeek.split(",");
                                                        Calendar calendar = Calendar.getInstance();
                                                        calendar.setTime(new Date());
                                                        // Calendar counts Sunday as 1 and Saturday as 7.
                                                        // Subtracting one and mapping 0 to 7 gives Monday 1
                                                        // … Sunday 7; for example, Wednesday (4) becomes 3.
                                                        int weekNumber = calendar.get(Calendar.DAY_OF_WEEK) - 1 == 0 ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                                        if (Arrays.asList(workWeeks).contains(String.valueOf(weekNumber))) {
                                                            // "worktime" is "start-end" in HH:mm, for example
                                                            // "08:00-17:30"; both parts become times on today's
                                                            // date.
                                                            String workTimes[] = workTime.split("-");
                                                            long currentDate = System.currentTimeMillis();
                                                            // getLong returns 0 for an empty or unparsable time,
                                                            // so a bad start value counts as midnight of 1970
                                                            // and every current time is after it.
                                                            long startTime = getLong(workTimes[0], currentDate);
                                                            long endTime = getLong(workTimes[1], currentDate);
                                                            // The tip text holds the window even while it is
                                                            // hidden, so the timer only has to change
                                                            // visibility.
                                                            tip.setText(getString(R.string.chat_time_tip, workTimes[0], workTimes[1]));
                                                            if (currentDate >= startTime && currentDate < endTime) {
                                                                tip.setVisibility(View.GONE);
                                                                // A timer is set only when the window ends within
                                                                // two minutes. Example: end 17:30 and now 17:29
                                                                // gives 60000 ms. When it fires, `SHOW_TIP` makes
                                                                // the tip visible again.
                                                                if ((endTime - currentDate) <= 1000 * 60 * 2) {
                                                                    if (handler != null) {
                                                                        handler.sendEmptyMessageDelayed(MyHandler.SHOW_TIP, endTime - currentDate);
                                                                    }
                                                                }
                                                            } else {
                                                                tip.setVisibility(View.VISIBLE);
                                                                // Before the start time, `currentDate - startTime`
                                                                // is negative. So this always schedules
                                                                // `HIDE_TIP` for the moment the work window
                                                                // opens, however far off that is. Example: now 07:50
                                                                // and start 08:00 gives a delay of 600000 ms. After
                                                                // the end time the difference is normally over two
                                                                // minutes, and nothing is scheduled.
                                                                if ((currentDate - startTime) <= 1000 * 60 * 2) {
                                                                    if (handler != null) {
                                                                        handler.sendEmptyMessageDelayed(MyHandler.HIDE_TIP, startTime - currentDate);
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // On a day not in the list, the other tip text is
                                                            // shown and no timers are set.
                                                            tip.setText(getString(R.string.chat_time_tip_));
                                                            tip.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                }
                            });
                }
            }
        }
    }

    /**
     * Joins today's date from currentDate with a "HH:mm" time and returns the epoch milliseconds
     * in the default time zone. For example, "08:30" gives 08:30 today. Empty or unparsable input
     * gives 0.
     */
    private long getLong(String time, long currentDate) throws Exception {
        long result = 0;
        if (!EmptyUtils.isEmpty(time)) {
            // Only the date part of currentDate is kept, so the result is on the same calendar
            // day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(currentDate);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // For example, "2" + " " + "08:30" style joining gives "yyyy-MM-dd 08:30", the form
            // sdf1 parses.
            String newDateString = dateString + " " + time;
            try {
                Date date = sdf1.parse(newDateString);
                result = date.getTime();
            } catch (ParseException e) {
                // 解析失败时返回0
            }
        }
        return result;
    }

    /**
     * Reuses this instance for a new conversation. setIntent must come first, so that getParameter
     * reads the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // firstLoad is set and then cleared around initUI, so the onResume that follows does not
        // run initUI a second time.
        firstLoad = true;
        getParameter();
        initUI();
        firstLoad = false;
    }


    /**
     * When the keyboard opens, the list jumps to the newest message so it is not hidden behind the
     * keyboard.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight) {
        if (visible && adapter != null) {
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }
    }

    /**
     * Builds the presenter from identify and name, which onCreate reads before super.onCreate. The
     * field is also set here, so presenter and the returned instance are the same object.
     */
    @NonNull
    @Override
    public ChatNewPresenter createPresenter() {
        presenter = new ChatNewPresenter(identify, TIMConversationType.C2C, name);
        return presenter;
    }

    /**
     * Saves the draft and unread state, then hides the keyboard. These run before super.finish,
     * while the input and presenter still exist.
     */
    @Override
    public void finish() {
        // Needs presenter and input; resetNotReadNum reads the input text.
        resetNotReadNum();

        if (input != null) {
            input.hideSoftInput();
        }
        super.finish();

    }

    /**
     * `SHOW_TIP` is posted when the work window ends and makes the tip visible. `HIDE_TIP` is
     * posted when it starts and hides the tip. `SET_WATER_MARK` and `FRESH_DATA` do nothing. As an
     * inner class it holds the activity, which is why `onDestroy` drops its pending messages.
     */
    private class MyHandler extends Handler {
        final static int SHOW_TIP = 104;
        final static int HIDE_TIP = 105;
        final static int SET_WATER_MARK = 101;
        /**
         * Handling this code calls finish, which also saves the draft and hides the keyboard.
         */
        final static int DISMISS_DIALOG = 102;
        final static int FRESH_DATA = 103;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_WATER_MARK) {

            } else if (msg.what == DISMISS_DIALOG) {
                finish();
            } else if (msg.what == FRESH_DATA) {

            } else if (msg.what == SHOW_TIP) {
                if (tip != null) {
                    tip.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == HIDE_TIP) {
                if (tip != null) {
                    tip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads older messages by passing the oldest real message as the anchor. Marker items of type
     * 8 (unread divider) and type 9 (work-time tip) are skipped.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        List<ChatMessage> list = adapter.getData();
        ChatMessage msg = null;
        // Scans from the top; the first item that is null or is not a marker is the anchor. With
        // an empty list, or only markers, msg stays null.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null || (list.get(i).getMsgType() != 8
                    && list.get(i).getMsgType() != 9)) {
                msg = list.get(i);
                break;
            }
        }
        // Older results come back through showMessage(list, false), which puts them at the top.
        presenter.getMsg(msg, 0, false);
        // The load-more indicator is closed after a fixed 1000 ms, whether or not the load has
        // finished.
        refreshLayout.postDelayed(() -> refreshlayout.finishLoadMore(), 1000);
    }

    /**
     * Replaces the list with cached messages and jumps to the newest.
     */
    @Override
    public void showCache(List<ChatMessage> list) {
        adapter.setNewData(list);
        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
    }

    /**
     * Reads this conversation's mute flag from storage on an io thread and shows or clears the
     * mute icon on the title on the main thread. It is tied to DESTROY, so a late result does not
     * touch a closed screen.
     */
    private void changeTitleView() {
        Flowable.create((io.reactivex.FlowableOnSubscribe<Boolean>) emitter -> {
            // No stored record means not muted.
            MessageDisturb bean = MessageDisturb.getMessageDisturbBeanById(null, identify);
            boolean disturb = (bean != null ? bean.disturb : false);
            emitter.onNext(disturb);
        }, BackpressureStrategy.BUFFER)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // The icon is attached with setCompoundDrawables, which uses the 12dp
                        // bounds set in onCreate, with 4dp padding from the text.
                        TextView titleTv = titleBar.getTitleView();
                        if (result) {
                            titleTv.setCompoundDrawablePadding(DensityUtil.dp2px(C2CChatActivity.this, 4));
                            titleTv.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            titleTv.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
    }

    /**
     * Stores the trimmed input as the conversation draft, then resets the stored unread count for
     * this identifier.
     */
    private void resetNotReadNum() {
        presenter.dealDraft(input.getText().toString().trim());
        C2CConversationBean.setMessageUnreadNum(identify);
    }

    /**
     * Sends a "SendMsg" analytics record for C2C sends only, with the message id and a msgType of
     * "text", "file" or "voice" for codes 1, 2 and 3. Any other code sends the record without a
     * msgType.
     */
    private void onAnalytics(String msgId, TIMConversationType type, int pageT) {
        if (type == TIMConversationType.C2C) {
            AnalyticsInfo info = new AnalyticsInfo();
            switch (pageT) {
                case 1:
                    info.put("msgType", "text");
                    break;
                case 2:
                    info.put("msgType", "file");
                    break;
                case 3:
                    info.put("msgType", "voice");
                    break;
            }
            // The message id is stored under the key "MSG" in every record.
            info.putObject("MSG", msgId);
            AnalyticsManager.track("SendMsg", info.bulid());
        }
    }

    /**
     * Handles a new or updated single message. It marks the conversation read, then replaces the
     * item with the same message id, or appends the message and scrolls when there is none.
     */
    @Override
    public void showMessage(ChatMessage message) {
        presenter.readMessages();

        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            int len = list.size();
            int position = -1;
            // Searches from the newest end, because updates are usually for recent sends, such as
            // a state change on a message just sent.
            for (int i = len - 1; i >= 0; i--) {
                ChatMessage chatMessage = list.get(i);
                if (chatMessage.getMsgId().equals(message.getMsgId())) {
                    position = i;
                    break;
                }
            }
            // Not found means a new message: it is appended and the list scrolls to it. A replaced
            // item keeps its position, without scrolling.
            if (position == -1) {
                adapter.addData(message);
                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            } else {
                adapter.setData(position, message);
            }
        } else {
            adapter.addData(message);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }

    }

    /**
     * first replaces the whole list and scrolls to the bottom. Otherwise the batch is a page of
     * older messages and goes in at index 0, with no scrolling.
     */
    @Override
    public void showMessage(List<ChatMessage> msg, boolean first) {
        if (first) {
            adapter.setNewData(msg);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        } else {
            // Prepending leaves the current scroll position alone, so the user keeps their place
            // while history loads above.
            adapter.addData(0, msg);
        }
    }

    /**
     * Rebuilds the list with a type 8 divider just before the first unread message, then
     * smooth-scrolls the divider to the top. messages is expected to start with the oldest unread
     * message.
     */
    @Override
    public void showNoReadMessage(List<ChatMessage> messages) {
        List<ChatMessage> list = adapter.getData();
        int position = 0;
        // When the unread batch is shorter than the loaded list, the loaded items before the first
        // unread id are kept, then the divider, then the unread batch.
        if (messages.size() < list.size()) {

            List<ChatMessage> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // For example, with 20 loaded items and the first unread one at index 4: items 0–3
                // are kept, the divider goes to index 4, and position is 4. If the id is never
                // found, all loaded items are kept and position stays 0.
                if (messages.get(0).getMsgId().equals(list.get(i).getMsgId())) {
                    position = i;
                    break;
                }
                newList.add(list.get(i));
            }

            // The divider is placed at newList.size(), which equals position when a match was
            // found, so the scroll below lands on it.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgType(8);
            newList.add(chatMessage);

            newList.addAll(messages);

            adapter.setNewData(newList);
        } else {
            // Otherwise the batch replaces the list with the divider at index 0, where position 0
            // points.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgType(8);
            messages.add(0, chatMessage);
            adapter.setNewData(messages);

        }
        // Uses the custom smooth scroller from drawUI, which snaps the target's top to the list's
        // top.
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
    }

    /**
     * Replaces a revoked message in place, matched by id; if no item matches, nothing changes.
     */
    @Override
    public void showRevokeMessage(ChatMessage message) {
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            int len = list.size();
            int position = -1;
            for (int i = 0; i < len; i++) {
                ChatMessage chatMessage = list.get(i);
                if (chatMessage.getMsgId().equals(message.getMsgId())) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                adapter.setData(position, message);
            }
        }

    }

    /**
     * Puts a saved draft back into the input field.
     */
    @Override
    public void showDraft(ChatMessage message) {
        input.setText(message.getContent());
    }

    /**
     * Shows the "typing" title. Each notice restarts a 1500 ms timer that brings back the normal
     * title through setViewVisible.
     */
    @Override
    public void showIsInput() {
        titleBar.setSubTitleVisible(View.GONE);

        titleBar.setTitle(getString(R.string.chat_typing));
        // Removing first means repeated notices extend the window: notices at 0 and 1000 ms
        // restore the title at 2500 ms.
        handler.removeCallbacks(resetTitle);
        handler.postDelayed(resetTitle, 1500);
    }

    /**
     * Handles the title bar buttons: the right button opens chat settings for this identifier, and
     * back closes the screen through finish.
     */
    private class TitleBarClickListener implements TitleActionBar.OnBtnClickListener {

        @Override
        public void doNext(View view) {
            switch (view.getId()) {
                // Only these two view ids are handled; clicks from any other button given this
                // listener do nothing.
                case R.id.right_btn:
                    if (!EmptyUtils.isEmpty(identify)) {
                        C2CChatSettingActivity.launchSelf(identify, name, C2CChatActivity.this);
                    }
                    break;
                case R.id.back_linear:
                    finish();
                    break;
            }

        }
    }

}
