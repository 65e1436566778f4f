/*
 * Runs one group chat screen as the view for ChatNewPresenter. The presenter delivers messages
 * through the showMessage, showCache, showNoReadMessage and showRevokeMessage callbacks, and the
 * activity adds each message it sends (text, voice, camera photo or picked image) to the adapter
 * itself before handing it to the presenter. Typing the mention character opens a member picker,
 * and each pick is stored in contactMap. When a text message is reported back,
 * onTextMessageCallBack matches its mention tokens against that map and posts a notification to a
 * separate HTTP service. The extras are read before super.onCreate, but the presenter, database
 * DAOs and list are only set up on the first onResume, or again on onNewIntent, and later steps
 * rely on that order.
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
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatNewPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.ui.view.MentionEditText;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.tim.timApp.utils.RecorderUtil;
import net.cylalix.app.eyu.tim.uiLibrary.ChatNewInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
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

import org.json.JSONObject;

/**
 * Acts as the presenter's view, the input panel's button listener, the list's touch and load-more
 * listener and the adapter's long-press listener, so most of its methods are callbacks rather than
 * calls made inside this class.
 */
public class GroupChatActivity extends RxMvpActivity<ChatNewView, ChatNewPresenter> implements ChatNewView,
        KeyboardHelper.IKeyBoardVisibleListener,ChatNewInput.OnBtnClickListener, View.OnTouchListener, OnLoadMoreListener,
        ChatAdapterV2.OnItemLongClickPopListener {

    @BindView(R.id.unread_count)
    TextView unreadCount;
    @BindView(R.id.unread_layout)
    LinearLayout unreadLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.chat_title)
    TitleActionBar chatTitle;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    @BindView(R.id.input_panel)
    ChatNewInput input;


    private ChatAdapterV2 adapter;

    private String name;

    /**
     * Passed to the image selector as "come_from" and compared in
     * onEventMainThread(ImageSelectedEvent), so only selections started from this screen are sent
     * here.
     */
    public static final String COME_FROM = GroupChatActivity.class.getName();

    String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";

    private RecorderUtil recorder = new RecorderUtil();


    private KeyboardHelper mKeyboardHelper;

    /**
     * Built once per instance from the user's name and the last digits of the mobile number, then
     * reused as the root background on later initUI calls.
     */
    WaterMarkBg waterMarkBg;
    /**
     * Makes onResume run initUI only the first time, and onNewIntent sets it back to true when the
     * screen is reused for another chat.
     */
    boolean firstLoad = true;
    EmojiEditText editText;
    /**
     * Holds the members returned when "all" is picked in the member selector, and getContact
     * expands the all-members token into one recipient per entry.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Map<String, Contact> contactMap = new HashMap<>();
    /**
     * Mute icon shown to the right of the title when the group is marked isDisturb, and onCreate
     * gives it 12dp square bounds.
     */
    Drawable drawable;
    CommonGroupBeanDao groupBeanDao;
    CommonGroupBean groupBean;
    GroupAltBeanDao dao;
    JyUser jyUser;
    /**
     * Counts failed mention posts per message unique id. An entry is removed on success and is
     * used to cap retries in sendAltMsg.
     */
    Map<Long, Integer> altMsgFailCount = new HashMap<>();

    /**
     * Cursor position saved when the mention character is typed, and it is where the picked name
     * is inserted into the text.
     */
    int focusIndex = 0;

    /**
     * Passes the group id and display name as the "identify" and "name" extras that getParameter
     * reads, then records an analytics event with code 0. sendText passes 1 and doSendImage passes
     * 2 to the same call.
     */
    public static void navToChat(final Context context, final String identify, String name) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("name", name);
        context.startActivity(intent);
        C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, context, 0);
    }

    private String identify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so identify and name are already set if the
        // base setup calls createPresenter, which builds the presenter from them.
        getParameter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Needed for both onEventMainThread handlers to receive events, and onDestroy unregisters
        // it.
        EventBusWrapper.register(this);
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this,this);
        jyUser = getJyUser();
        drawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        // setCompoundDrawables in changeTitleView draws a drawable only within its own bounds, so
        // without these bounds the mute icon would not show.
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12));

    }

    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
    }

    /**
     * Any touch-down on the message list collapses the input panel to NONE. It returns false so
     * the list still receives the gesture and scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                input.setInputMode(ChatNewInput.InputMode.NONE);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reads the unread count before readMessages clears it. Above 15, for example 20, the banner
     * slides in showing the count, and the Long 20 is stored as its tag for onClickView. At 15 or
     * fewer the banner is hidden.
     */
    private void setMessageReadFlag() {
        TIMConversationExt conExt = new TIMConversationExt(presenter.getConversation());
        long num = conExt.getUnreadMessageNum();
        if (num > 15) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            unreadLayout.setAnimation(animation);
            unreadLayout.setVisibility(View.VISIBLE);
            unreadCount.setText(num + "条新消息");
            unreadLayout.setTag(num);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
        presenter.readMessages();
    }

    /**
     * Wires the title bar, input panel, mention handling and message list. It must run after
     * initUI has set dao, because setAltMessageRead queries it. presenter.start comes last so the
     * adapter and listeners exist before any messages arrive.
     */
    private void drawUI() {
        chatTitle.setTitle(name);
        chatTitle.setSubTitleVisible(View.GONE);
        chatTitle.setRightBtnImageResource(R.drawable.chat_group_icon);
        chatTitle.setRightBtnVisible(View.VISIBLE);
        chatTitle.onBackBtnClick(v -> finish());
        chatTitle.onRight1BtnClick(v -> GroupChatSettingActivity.launchSelf(name, identify, this));
        input.setChatView(this);
        input.setOnBtnClickListener(this);
        editText = input.getEditText();
        // The trailing space means a mention ends at the space that onActivityResult appends after
        // each inserted name.
        editText.setPattern(mPattern + " ");
        editText.setMentionTextColor(Color.parseColor("#222222"));
        editText.setOnMentionInputListener(new MyAltActionListener());

        changeTitleView();

        adapter = new ChatAdapterV2(null);
        adapter.setClickPopListener(this);
        // The custom smooth scroll is used by showNoReadMessage to bring the unread marker to the
        // top of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, and a lower value scrolls faster. At 480 dpi
                        // this gives about 0.021 ms per pixel.
                        return 10f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Ignores the snap preference and always aligns the target item's top with
                        // the list's top edge.
                        return (boxStart - viewStart);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is allowed under the same boundary test the library uses for refresh.
        // onLoadMore fetches older messages and showMessage prepends them.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });
        // Marks stored mentions for this group as read, then reads the unread count, then starts
        // the presenter, in that order.
        setAltMessageRead();
        setMessageReadFlag();
        presenter.start();

    }

    /**
     * Scans the text of a reported message for mention tokens and resolves them against
     * contactMap. It posts one notification only if at least one recipient was found. Empty or
     * whitespace-only text returns at once.
     */
    @Override
    public void onTextMessageCallBack(TIMMessage message) {
        TextMessage textMessage = (TextMessage) MessageFactory.getMessage(message);
        String text = textMessage.getTitle(this);
        if (EmptyUtils.isEmpty(text) || EmptyUtils.isEmpty(text.trim())) {
            return;
        }
        // Compiled again on each call from the bare pattern, without the trailing space the edit
        // text uses.
        Pattern ITEM_PATTERN = Pattern.compile(mPattern);
        Matcher matcher = ITEM_PATTERN.matcher(text);
        Map<String, Contact> map = new HashMap<>();
        while (matcher.find()) {
            String str = matcher.group().replace(" ", "");
            getContact(str, map);
        }
        // Tokens that match no stored key leave the map empty, so no request is made.
        if (!EmptyUtils.isEmpty(map)) {
            sendAltMsg(buildMsgParam(text, message, map), message.getMsgUniqueId());
        }
    }

    private void getContact(String str, Map<String, Contact> map) {
        for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
            if (entry.getKey().contains(str)) {
                if ("@所有人".equals(str)) {
                    for (Contact contact : contacts) {
                        map.put("@" + getJyUser().getLoginPlatformCode() + "_" + contact.getPersonId(), contact);
                    }
                } else {
                    map.put(entry.getKey(), entry.getValue());
                }

            }
        }
    }

    /**
     * Builds the request body: "to_account" lists one id per recipient, made from the platform
     * code joined directly to the person id, and "message" carries the sender account, the current
     * user's name, the group id and name, the text, the message id, the time and the user's person
     * id.
     */
    private HashMap<String, Object> buildMsgParam(String msgContent, TIMMessage message, Map<String, Contact> map) {
        HashMap<String, Object> contentMap = new HashMap<>();
        String fromAccount = message.getSender();
        String fromName = getJyUser().getName();
        long msgUniqueId = message.getMsgUniqueId();
        long msgTime = message.timestamp();
        HashMap<String, Object> msgMap = new HashMap<>();
        msgMap.put("fromAccount", fromAccount);
        msgMap.put("fromName", fromName);
        msgMap.put("groupId", identify);
        msgMap.put("messageContent", msgContent);
        msgMap.put("groupName", name);
        msgMap.put("messageId", msgUniqueId);
        msgMap.put("messageTime", msgTime);
        msgMap.put("personId", getJyUser().getPersonid());
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Contact> entry : map.entrySet()) {
            Contact contact = entry.getValue();
            list.add(getJyUser().getLoginPlatformCode() + contact.getPersonId());
        }
        contentMap.put("to_account", list);
        contentMap.put("message", msgMap);
        return contentMap;
    }

    private void sendAltMsg(HashMap<String, Object> map, final long msgId) {
        // Starts the count at 0 only on the first attempt, so retries made by the recursive calls
        // keep adding to the same entry.
        if (!altMsgFailCount.containsKey(msgId)) {
            altMsgFailCount.put(msgId, 0);
        }
        // The request runs on the IO scheduler, and the callbacks run on the main thread, where
        // contactMap and the counts are changed.
        HttpApi.Instanse().getTimService(HttpActions.ALT_PERSON_BASE_URL).sendAltMsg(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    JSONObject rspJs = new JSONObject(rsp);
                    // Only code "000000" counts as success. It drops the retry entry and clears
                    // contactMap, so the next text message starts with no stored mentions.
                    if ("000000".equals(rspJs.optString("code"))) {
                        altMsgFailCount.remove(msgId);
                        contactMap.clear();
                        net.cylalix.app.eyu.log.Log.d("@消息发送成功");
                    } else {
                        // A non-success code is thrown into the catch below, so it is counted and
                        // retried like a network error.
                        throw new Exception(rspJs.optString("message"));
                    }
                } catch (Exception e) {
                    net.cylalix.app.eyu.log.Log.d("@消息发送失败" + e.getMessage());
                    int times = altMsgFailCount.get(msgId);
                    times = times + 1;
                    altMsgFailCount.put(msgId, times);
                    // With failures the count goes 1 and 2, each followed by a retry, then 3 with
                    // no retry, so each message id is posted at most three times. After the third
                    // failure the entry stays in the map.
                    if (times < 3) {
                        sendAltMsg(map, msgId);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                net.cylalix.app.eyu.log.Log.d("@消息发送失败" + t.getMessage());
                int times = altMsgFailCount.get(msgId);
                times = times + 1;
                altMsgFailCount.put(msgId, times);
                if (times < 3) {
                    sendAltMsg(map, msgId);
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        if(firstLoad){
            initUI();
            firstLoad = false;
        }
    }

    private void initUI() {
        if (waterMarkBg == null) {
            ArrayList<String> strings = new ArrayList<>();
            // Keeps the last four characters of the mobile number, for example one ending in 5678
            // gives "Name 5678". A shorter number is used whole, and an empty one leaves only the
            // name.
            String num = EmptyUtils.isEmpty(jyUser.getMobnum()) ? "" : jyUser.getMobnum().length() >= 4 ? jyUser.getMobnum().substring(jyUser.getMobnum().length() - 4) : jyUser.getMobnum();
            strings.add(jyUser.getName() + (EmptyUtils.isEmpty(num) ? "" : " " + num));
            waterMarkBg = new WaterMarkBg(this, strings, -25, 13);
        }
        // Set again on every initUI call, including the one from onNewIntent.
        root.setBackgroundDrawable(waterMarkBg);
        DaoSession daoSession = DbManager.getDaoSession(GroupChatActivity.this);
        dao = daoSession.getGroupAltBeanDao();
        groupBeanDao = daoSession.getCommonGroupBeanDao();
        // Replaces the presenter when its conversation id differs from identify, as after
        // onNewIntent opens another group. The old one is stopped first.
        if (presenter == null || EmptyUtils.isEmpty(presenter.getIdentify()) || !identify.equals(presenter.getIdentify())) {
            presenter.stop();
            presenter = null;
            presenter = new ChatNewPresenter(identify, TIMConversationType.Group, name);
            presenter.attachView(this);
        }

        drawUI();
        UmengEvent.addEvent(getActivity(), "action_dialog_group", "action_dialog_group_chat");
    }


    @Override
    protected void onPause() {
        super.onPause();
        MediaUtil.getInstance().stop();
        presenter.readMessages();
    }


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

        EventBusWrapper.unRegister(this);
        if(mKeyboardHelper != null){
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
            mKeyboardHelper = null;
        }
        MediaUtil.getInstance().release();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch acts only on RESULT_OK, and cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                String imgPath = data.getStringExtra("image_path");
                String temp_single_path = CompressImage.compressedImagePath(imgPath);
                ImageFile imgFile = new ImageFile(temp_single_path);
                // The camera image is compressed, resampled into a bitmap and written as a new
                // JPEG named by the current time. The size checks below then run on that new file.
                Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
                temp_single_path =
                        LocalFileControl.getInstance(this).getIMGPath() + File.separator
                                + System.currentTimeMillis() + ".jpg";
                imgFile.writeBitmapToFile(bmp, temp_single_path, Bitmap.CompressFormat.JPEG, 50 * 1024);
                File file = new File(temp_single_path);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(temp_single_path, options);
                    // A file that is both zero bytes long and has no decodable width is treated as
                    // missing. Above 10 MB (10,485,760 bytes) it is rejected as too large.
                    if (file.length() == 0 && options.outWidth == 0) {
                        Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    doSendImage(temp_single_path);
                } else {
                    Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 188) {
                // Only the first returned path is used, and it is sent only when its extension
                // maps to the image icon in Resources.
                List<String> list = data.getStringArrayListExtra("paths");
                if (list != null && !list.isEmpty()) {
                    String path = list.get(0);
                    if (R.mipmap.icon_work_extra_image == Resources.getResourceIcon(path.substring(path.lastIndexOf(".") + 1)))
                        doSendImage(path);
                }
            } else if (requestCode == IMAGE_PREVIEW) {
                // The file checks here repeat those in doSendImage, which checks the file again
                // before sending.
                if (resultCode == RESULT_OK) {
                    data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (file.length() == 0 && options.outWidth == 0) {
                            Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (file.length() > 10 * 1024 * 1024) {
                            Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        doSendImage(path);
                    } else {
                        Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if(requestCode == ClassMemberActivity.SELECT_REQUEST_CODE){
                // Member-picker result. The picked name plus a space is inserted at the saved
                // cursor position, so the mention pattern stops there.
                Editable editable = editText.getEditableText();
                boolean flag = data.getBooleanExtra("all",false);
                // With "all", contacts is replaced by the returned list and the all-members token
                // is stored with a null value, which getContact expands using contacts.
                if(flag){
                    ArrayList<Contact> arrayList = (ArrayList<Contact>)data.getSerializableExtra("data");
                    contacts.clear();
                    contacts.addAll(arrayList);
                    contactMap.put("@所有人", null);
                    editable.insert(focusIndex, "所有人 " );
                }else {
                    Contact contact = (Contact) data.getSerializableExtra("data");
                    // Stored as "@name_personId" while only the name is inserted, for example
                    // "@Li_12" for "Li ". The sent token "@Li" is a substring of that key, which
                    // is how isAltMsg and getContact match it.
                    String key = "@" + contact.getName() + "_" + contact.getPersonId();
                    contactMap.put(key,contact);
                    editable.insert(focusIndex, contact.getName() + " " );
                }
            }
        }
    }

    /**
     * Checks the file the same way onActivityResult does, then adds a local image message to the
     * list at once and hands it to the presenter. A missing file only shows a toast.
     */
    private void doSendImage(String one_path) {
        File file = new File(one_path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(one_path, options);
            if (file.length() == 0 && options.outWidth == 0) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                return;
            }
            ChatMessage chatMessage = new ChatMessage();
            // The same state 11 is given to every message this activity creates before sending.
            // onItemLongClickPopListener later checks for 12 and 13.
            chatMessage.setState(11);
            chatMessage.setContent(one_path);
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(3);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(false);
            chatMessage.setSelf(true);
            // Size is scaled against 130dp. When no attributes are returned, a 130dp square is
            // used so the list item still has a size.
            int[] attr = ChatMessage.getImageAttr(one_path, DensityUtil.dp2px(this, 130));
            if(attr == null){
                chatMessage.setWidth(DensityUtil.dp2px(this, 130));
                chatMessage.setHeight(DensityUtil.dp2px(this, 130));
            }else {
                chatMessage.setWidth( attr[0]);
                chatMessage.setHeight(attr[1]);
            }
            // The message is added and scrolled into view before sending, and showMessage later
            // replaces it by msgId when the presenter reports it.
            adapter.addData(chatMessage);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            presenter.sendMessage(chatMessage, true);
            C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 2);
        } else {
            Toast.makeText(GroupChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }


    PopupWindow popupWindow;
    private RecyclerView recycler;

    private static final int IMAGE_PREVIEW = 400;
    private void initPopWindow(int res, final ChatMessage message, int height, List<String> items) {
        // Builds a fresh popup on each long-press and stores it in popupWindow, because the item
        // click handler below dismisses it through that field.
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With a non-null background and outside touch enabled, a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);

        // This local adapter hides the activity's message adapter, which is why the delete branch
        // reaches the message list through GroupChatActivity.this.
        ChatRecordOperateAdapter adapter = new ChatRecordOperateAdapter(R.layout.adapter_chat_operate_item);

        adapter.bindToRecyclerView(recycler);

        adapter.setNewData(items);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Actions are chosen by comparing the clicked label with the same string resources
                // used to build the list, so labels and branches must stay in step.
                popupWindow.dismiss();
                String item = (String) adapter.getData().get(position);


                if (getResources().getString(R.string.chat_copy).equals(item)) {
                    ClipboardHelp.copy(GroupChatActivity.this, message.getContent());
                    ToastUtil.showToast(GroupChatActivity.this, "已复制到粘贴板");
                } else if (getString(R.string.chat_pullback).equals(item)) {

                    presenter.revokeMessage(message);

                } else if (getString(R.string.chat_del).equals(item)) {
                    // Removes the row locally first, then asks the presenter to delete the
                    // message.
                    GroupChatActivity.this.adapter.removeData(message);
                    presenter.deleteMessage(message);
                } else if (getString(R.string.chat_resend).equals(item)) {
                    presenter.sendMessage(message, true);
                }


            }


        });


    }


    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event) && COME_FROM.equals(event.comeFrom)) {
            // Sends every path in the shared selection list, skipping empty ones, then clears the
            // list so a later event cannot send them again.
            for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
                String one_path = item.path;
                if (!EmptyUtils.isEmpty(one_path)) {
                    doSendImage(one_path);
                }
            }
            ImageListContent.SELECTED_IMAGES.clear();
        }
    }

    public void onEventMainThread(EventMsg msg) {
        if (null != msg) {
            // Refreshes the list only when the event's value, as a string, equals this group's id.
            if ("clear_chat_msg".equals(msg.msg)) {

                Object obj = msg.value;
                if (identify.equals(obj.toString())) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("common_group_delete".equals(msg.msg)) {
                // Closes the screen for any group-delete event.
                finish();
            } else if ("common_group_insert_or_update".equals(msg.msg)) {
                // Applies a new name and mute state only while not finishing, and only for this
                // group's id.
                if (!isFinishing()) {
                    groupBean = (CommonGroupBean) msg.value;
                    if (identify.equals(groupBean.getGroupId())) {
                        name = groupBean.getGroupName();
                        chatTitle.setTitle(name);
                        changeTitleView();
                    }
                }
            } else if ("alt_msg_list".equals(msg.msg)) {
                setAltMessageRead();
            }
        }
    }

    private void setAltMessageRead() {
        // Loads every stored mention row for this group, sets each one read and writes them back
        // in one transaction. An empty result writes nothing.
        List<GroupAltBean> list = dao.queryBuilder().where(GroupAltBeanDao.Properties.GroupId.eq(identify)).list();
        for (GroupAltBean bean : list) {
            bean.setIsRead(true);
        }
        dao.insertOrReplaceInTx(list);
    }

    @OnClick({R.id.unread_layout})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.unread_layout:
                v.setVisibility(View.GONE);
                Object tag = unreadLayout.getTag();
                // The tag is the Long that setMessageReadFlag stored, for example 20, which
                // requests 20 unread messages. showNoReadMessage then receives them.
                if (tag != null && tag instanceof Long && presenter != null) {
                    presenter.getNotReadMessage((int) Long.parseLong(tag.toString()));
                }
                break;
        }
    }

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getParameter reads the new group's extras, then rebuilds
        // the screen without waiting for onResume.
        setIntent(intent);
        firstLoad = true;
        groupBean = null;
        getParameter();
        initUI();
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight) {
        if (visible && adapter != null) {
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }
    }

    @NonNull
    @Override
    public ChatNewPresenter createPresenter() {
        presenter = new ChatNewPresenter(identify, TIMConversationType.Group, name);
        return presenter;
    }

    @Override
    public void finish() {
        // Saves the draft and resets the unread count, marks mentions read and hides the keyboard
        // before super.finish ends the screen.
        resetNotReadNum();
        uploadReadFlag();
        if (input != null) {
            input.hideSoftInput();
        }
        super.finish();
    }

    private void uploadReadFlag() {
        GroupAltBean.setAltMsgRead(dao, identify);
    }

    private void changeTitleView() {
        // Loads the group row on the IO scheduler, and the subscription is disposed when the
        // activity is destroyed.
        Flowable.create((FlowableEmitter<CommonGroupBean> e) -> {
            CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(identify, groupBeanDao);
            if (groupBean == null) {
                // A missing row ends the flow with an error, so doOnNext does not run and the
                // title icon stays as it was.
                throw new Exception("no exist");
            }
            e.onNext(groupBean);
        }, BackpressureStrategy.BUFFER).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<CommonGroupBean>() {
            @Override
            public void doOnNext(CommonGroupBean result) {
                TextView textView = chatTitle.getTitleView();
                // Muted groups show the 12dp icon with 4dp padding, and all others clear every
                // compound drawable.
                if (result != null && result.isDisturb) {
                    textView.setCompoundDrawablePadding(DensityUtil.dp2px(GroupChatActivity.this, 4));
                    textView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        });
    }

    private void resetNotReadNum() {
        // The draft is trimmed before the presenter stores it, so text made only of spaces is
        // passed as an empty string.
        presenter.dealDraft(input.getText().toString().trim());
        CommonGroupBean.setMessageUnreadCount(identify);
    }


    /**
     * Records group sends only. pageT 1, 2 and 3 set msgType to "text", "file" and "voice", and
     * any other value records the event without a type.
     */
    private void onAnalytics(String msgId, TIMConversationType type, String teamId, int pageT) {
        if (type == TIMConversationType.Group) {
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
                default:
                    break;
            }
            info.putObject("GroupMsg", msgId);
            info.put("context_team", teamId);
            AnalyticsManager.track("SendgroupMsg", info.bulid());
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        List<ChatMessage> list = adapter.getData();
        ChatMessage chatMessage = null;
        // The anchor is the first row that is null or not of type 8 or 9. Type 8 is the unread
        // marker that showNoReadMessage adds. An empty list leaves the anchor null.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) == null || (list.get(index).getMsgType() != 8 && list.get(index).getMsgType() != 9)) {
                chatMessage = list.get(index);
                break;
            }
        }
        presenter.getMsg(chatMessage, 0, false);
        // The spinner is closed after one second whether or not older messages have arrived.
        this.refreshLayout.postDelayed(() -> refreshLayout.finishLoadMore(), 1000);
    }

    /**
     * Marks the conversation read, then searches from the end for a row with the same msgId. A
     * match is replaced in place, which updates a locally added message. Otherwise the message is
     * appended and the list scrolls to it.
     */
    @Override
    public void showMessage(ChatMessage chatMessage) {
        presenter.readMessages();
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            int index = -1;
            for (int i = list.size() - 1; i >= 0; i--) {
                ChatMessage message = list.get(i);
                if (message.getMsgId().equals(chatMessage.getMsgId())) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                adapter.addData(chatMessage);
                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            } else {
                adapter.setData(index, chatMessage);
            }
        } else {
            adapter.addData(chatMessage);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }
    }

    @Override
    public void showMessage(List<ChatMessage> list,boolean first) {
        // The first page replaces the list and scrolls to the bottom, and later pages are inserted
        // at the top without scrolling.
        if (first) {
            adapter.setNewData(list);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        } else {
            adapter.addData(0, list);
        }
    }


    @Override
    public void showNoReadMessage(List<ChatMessage> list) {
        List<ChatMessage> chatMessages = adapter.getData();
        int index = 0;
        // When the unread batch is shorter than the list, the rows before the batch's first
        // message are kept, then a type-8 marker and the batch are added. With 30 rows and the
        // match at position 10, rows 0 to 9 are kept, the marker lands at 10 and the list scrolls
        // to 10.
        if (list.size() < chatMessages.size()) {
            List<ChatMessage> messages = new ArrayList<>();
            // If no row matches, index stays 0 and every current row is kept before the marker.
            for (int i = 0; i < chatMessages.size(); i++) {
                if (list.get(0).getMsgId().equals(chatMessages.get(i).getMsgId())) {
                    index = i;
                    break;
                }
                messages.add(chatMessages.get(i));
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgType(8);
            messages.add(chatMessage);
            messages.addAll(list);
            adapter.setNewData(messages);
        } else {
            // Otherwise the batch alone replaces the list with the marker first, and index 0
            // scrolls to that marker.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgType(8);
            list.add(0, chatMessage);
            adapter.setNewData(list);
        }
        // Uses the custom scroller from drawUI, so the marker ends up aligned with the top of the
        // list.
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, index);
    }

    /**
     * Replaces the first row whose msgId matches with the revoked version. With no match, nothing
     * changes.
     */
    @Override
    public void showRevokeMessage(ChatMessage chatMessage) {
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMsgId().equals(chatMessage.getMsgId())) {
                    adapter.setData(i, chatMessage);
                    break;
                }
            }
        }
    }

    @Override
    public void showDraft(ChatMessage chatMessage) {
        input.setText(chatMessage.getContent());
    }

    /**
     * Maps message type to analytics code: type 1 (text) to 1, type 2 (voice) to 3, type 3 (image)
     * to 2, and any other type to 0.
     */
    @Override
    public void onSendMessageSuccess(ChatMessage chatMessage) {
        int type = 0;
        switch (chatMessage.getMsgType()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 2;
                break;
            default:
                break;
        }
        onAnalytics(chatMessage.getMsgId(), TIMConversationType.Group, identify, type);
    }

    @Override
    public void onSendMessageFail(int code, String desc, ChatMessage chatMessage) {
        // Each known error code gets its own toast, and any other code falls back to a generic
        // retry toast.
        switch (code) {
            case 6200:
                ToastUtil.showToast(this, "当前网络不可用");
                break;
            case 80001:
                ToastUtil.showToast(this, getString(R.string.chat_content_bad));
                break;
            case 6002:
                ToastUtil.showToast(this, "发送失败：您输入的内容太长了");
                break;
            case 10010:
                ToastUtil.showToast(this, "群聊不存在");
                break;
            case 10007:
                ToastUtil.showToast(this, "您已退出群聊");
                break;
            default:
                ToastUtil.showToast(this, "请求超时，请稍候重试");
                break;
        }
    }

    @Override
    public void sendImage() {
        // Started without a request code, so the chosen images come back through
        // ImageSelectedEvent tagged with COME_FROM.
        Intent i = new Intent(this, 	ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
        UmengEvent.addDiscussEvent(getActivity(),
                "action_discuss_picture");
    }
    @Override
    public void sendPhoto() {
        Intent intent = new Intent(this,
                UseCameraActivity.class);
        // The camera result comes back in onActivityResult under request code 100.
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        UmengEvent.addDiscussEvent(getActivity(),
                "action_dialog_discuss_video");
    }

    @Override
    public void sendText() {
        // Reads the mentions before the input is cleared below, because isAltMsg needs them to
        // choose the send flag.
        List<String> list = editText.getMentionList(false);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setState(11);
        chatMessage.setContent(input.getText().toString());
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setPersonId(jyUser.getPersonid());
        chatMessage.setName(jyUser.getName());
        chatMessage.setMsgType(1);
        chatMessage.setIdentifier(identify);
        chatMessage.setC2C(false);
        chatMessage.setSelf(true);
        adapter.addData(chatMessage);
        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        // Text holding a stored mention is sent with false and any other text with true, and the
        // same message object is added to the list either way.
        if(isAltMsg(list)){
            presenter.sendMessage((chatMessage),false);
        }else {
            presenter.sendMessage((chatMessage),true);
        }

        input.setText("");
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");
        C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 1);
    }

    private boolean isAltMsg(List<String> list){
        if(EmptyUtils.isEmpty(list) || EmptyUtils.isEmpty(contactMap)){
            return false;
        }
        for(String s : list){
            // Removes spaces from each mention, then tests it as a substring of each stored key.
            // "@Li " becomes "@Li", which is found in "@Li_12". An empty mention list or map
            // returns false.
            String str = s.replace(" ","");
            for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
                if (entry.getKey().contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // An interval below 1 or above 60 shows a toast and sends nothing, so 1 through 60
        // inclusive are sent.
        if(recorder.getTimeInterval() < 1){//语音太短
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        }else if(recorder.getTimeInterval() > 60){
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        }else{
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setState(11);
            chatMessage.setContent(recorder.getFilePath());
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(2);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(false);
            chatMessage.setSelf(true);
            // Converts the recorder's long interval to the int duration the message stores.
            chatMessage.setDuration(new Long(recorder.getTimeInterval()).intValue());
            adapter.addData(chatMessage);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            presenter.sendMessage((chatMessage),true);
        }
    }

    /**
     * Stops recording and hides the overlay without building or sending a message.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
    }


    @Override
    public void sending() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showIsInput() {

    }


    @Override
    public void onItemLongClickPopListener(ChatMessage message, View view, Rect rect) {
        View popView = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        // Measured with no limits only to learn the popup's natural height, and initPopWindow
        // inflates its own copy.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        popView.measure(w, h);
        int popHeight = popView.getMeasuredHeight();
        int xoff = 0;
        int yoff = 0;
        List<String> operates = new ArrayList<>();
        // Delete is always offered and copy only for type 1 text. Revoke needs an own message, not
        // type 6, in state 12.
        operates.add(getString(R.string.chat_del));
        if (message.getMsgType() == 1) {
            operates.add(getString(R.string.chat_copy));
        }
        if (message.isSelf() && message.getMsgType() != 6 && message.getState() == 12) {
            operates.add(getString(R.string.chat_pullback));
        }
        //发送失败
        if (message.getState() == 13) {
            // Resend hands the same message object back to the presenter.
            operates.add(getString(R.string.chat_resend));
        }

        // Space above the pressed item is its top minus the status bar and 50dp. With top 300px, a
        // 60px bar and 150px for 50dp, that leaves 90px, so a 120px popup cannot fit above.
        int remainH = rect.top - getStatusBarHeight() - DensityUtil.dp2px(this,50);
        // The background asset is chosen by the same test that decides placement below, so the
        // arrow points toward the item.
        if (remainH < popHeight) {//上方空间不够了
            initPopWindow(R.drawable.icon_chat_operate_bg_up, message, popHeight, operates);
        } else {
            initPopWindow(R.drawable.icon_chat_operate_bg_down, message, popHeight, operates);
        }

        if (remainH < popHeight) {//上方空间不够了

            // Drops below the anchor, raised 10px to overlap it slightly.
            popupWindow.showAsDropDown(view, xoff, -10
            );
        } else {
            // Placed in window coordinates so its bottom sits 10px inside the item's top edge.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    rect.left + xoff, rect.top - popHeight + yoff+ 10
                   );
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status-bar dimension by name and falls back to 20dp when it is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }else{
            result = DensityUtil.dp2px(this, 20);
        }

        return result;
    }

    @Override
    public void doClick() {
        if (adapter != null)
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
    }


    @Override
    public void showCache(List<ChatMessage> list) {
        adapter.setNewData(list);
        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
    }


    class ChatRecordOperateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ChatRecordOperateAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // A label with no match keeps resId 0, so the row shows its text with no icon image.
            int resId = 0;
            if (mContext.getString(R.string.chat_copy).equals(item)) {
                resId = R.drawable.icon_chat_copy;
            } else if (mContext.getString(R.string.chat_pullback).equals(item)) {
                resId = R.drawable.icon_chat_pullback;
            } else if (mContext.getString(R.string.chat_del).equals(item)) {
                resId = R.drawable.icon_chat_delete;
            } else if(mContext.getString(R.string.chat_save).equals(item)){
                resId = R.drawable.icon_chat_save;
            } else if(mContext.getString(R.string.chat_resend).equals(item)){
                resId = R.drawable.icon_chat_resend;
            }

            // The helper calls chain, so the text and icon are set in one statement.
            helper.setText(R.id.text, item).setImageResource(R.id.image, resId);
        }
    }


    private class MyAltActionListener implements MentionEditText.OnMentionInputListener {
        @Override
        public void onMentionCharacterInput() {
            // The cursor is saved before the member picker opens, because onActivityResult inserts
            // the chosen name at this position.
            focusIndex = editText.getSelectionStart();
            ClassMemberActivity.enterInForResult(GroupChatActivity.this,identify,ClassMemberActivity.TYPE_SELECT_NOTICE);
        }
    }

}
