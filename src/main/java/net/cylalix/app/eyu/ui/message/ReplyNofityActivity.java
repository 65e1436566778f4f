/*
 * Shows a customer-service conversation that is stored in the local database, scoped by an
 * optional appId, and lets the user send text or images into it. On start, insertWelcome decides
 * whether to store a new auto-reply row. LoadTask then reloads every row for the appId into the
 * shared messages list that ReplyAdapter draws. Outgoing messages pass through sendLeaveMsg and
 * are appended to that list; text is then sent, while an image is uploaded first and then sent,
 * and each callback redraws the list. On finish, the conversation's unread rows are marked read
 * and a custom_server_change event is posted.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.tim.uiLibrary.ChatInput;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.message.adapter.ReplyAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.TitleActionBar;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReplyNofityActivity extends BaseActivity implements ChatView {
    /**
     * Request code for UseCameraActivity; onActivityResult reads the photo path from the
     * image_path extra of its result.
     */
    private static final int PICK_FROM_CAMERA = 201;
    private static final int PICK_FROM_FILE = 202;

    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.input_panel)
    ChatInput inputPanel;
    @BindView(R.id.replay_root)
    LinearLayout replayRoot;

    private ReplyAdapter replyAdapter;
    /**
     * Backing list shared with ReplyAdapter. LoadTask replaces its contents, doNextOp appends to
     * it and changeUI sets entries in it, and each of these is followed by notifyDataSetChanged.
     */
    private List<CustomServerBean> messages = new ArrayList<>();
    private JyUser mJyUser;
    /**
     * Read from the launching Intent in onCreate and again in onNewIntent. An empty or null appId
     * makes every query select rows whose AppId is null. An empty title shows the default title,
     * and ReplyAdapter receives the flag true.
     */
    String appId, title;
    /**
     * Passed to the picker as come_from; onEventMainThread only sends the selected images when an
     * ImageSelectedEvent carries this same value.
     */
    public static final String COME_FROM = ReplyNofityActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        appId = getIntent().getStringExtra("appId");
        super.onCreate(savedInstanceState);
        // Needed for ImageSelectedEvent and EventMsg delivery; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.reply_nofity_view);
        ButterKnife.bind(this);
        mJyUser = EyuApplication.I.getJyUser();
        // Must run before initUI, because initUI calls insertWelcome, which queries serverBeanDao
        // right away.
        initDao();
        initUI();
    }

    private void initUI() {
        // The watermark is built once per instance, so a relaunch through onNewIntent reuses it.
        // Its text is the user's name plus the last four characters of the mobile number when one
        // exists, so a number ending 5678 gives "name 5678". A number shorter than four characters
        // is used whole.
        if (waterMarkBg == null) {
            ArrayList<String> strings = new ArrayList<>();
            String s = "";
            if (EmptyUtils.isEmpty(mJyUser.getMobnum())) s = "";
            else if (mJyUser.getMobnum().length() >= 4)
                s = mJyUser.getMobnum().substring(mJyUser.getMobnum().length() - 4);
            else s = mJyUser.getMobnum();
            strings.add(mJyUser.getName() + (EmptyUtils.isEmpty(s) ? "" : " " + s));
            waterMarkBg = new WaterMarkBg(this, strings, -25, 13);
        }
        replayRoot.setBackgroundDrawable(waterMarkBg);
        titleBar.setSubTitleVisible(View.GONE);
        titleBar.setTitle(EmptyUtils.isEmpty(title) ? "客服" : title);
        titleBar.setRightBtnImageResource(R.drawable.chat_person_icon);
        titleBar.onBackBtnClick(v -> finish());
        titleBar.onRight1BtnClick(v -> {
            CustomServerInfoActivity.launchSelf(this);
        });
        // The info button is shown only for the default conversation, which has no appId.
        titleBar.setRightBtnVisible(EmptyUtils.isEmpty(appId) ? View.VISIBLE : View.INVISIBLE);
        replyAdapter = new ReplyAdapter(this, messages, EmptyUtils.isEmpty(title));
        listview.setAdapter(replyAdapter);
        // Touching the list or the root collapses the input panel. The listener returns false, so
        // the views still handle the touch themselves, for example to scroll.
        listview.setOnTouchListener(onTouchListener);
        replayRoot.setOnTouchListener(onTouchListener);
        inputPanel.setChatView(this);
        inputPanel.setBtnEmotionVisible(View.GONE);
        inputPanel.setBtnVoiceVisible(View.GONE);
        // Leads to a LoadTask run, either directly or inside the autoReply callback, and that run
        // fills the list.
        insertWelcome();
        CustomServerBean.getLeaveMsgList(appId);
    }

    /**
     * Adds a fresh auto-reply when none is stored for this appId, or when the user has sent a
     * message at or after the newest stored one. Example: the newest auto-reply is at time 1000
     * and a sent message is at 1200, so the count is 1 and a new auto-reply is inserted. With no
     * sent message from 1000 on, the existing rows are just loaded.
     */
    private void insertWelcome() {
        List<CustomServerBean> list = serverBeanDao.queryBuilder()
                .where(CustomServerBeanDao.Properties.Type.eq(AUTO_REPLY),
                        EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() :
                                CustomServerBeanDao.Properties.AppId.eq(appId)
                ).orderDesc(CustomServerBeanDao.Properties.CreateTime).list();
        if (EmptyUtils.isEmpty(list)) {
            autoReply();
        } else {
            //用户在上次自动回复之后发送过消息时，重新插入自动回复
            if (serverBeanDao.queryBuilder()
                    .where(CustomServerBeanDao.Properties.FromOrTo.eq(Constant.MsgWay.SEND),
                            CustomServerBeanDao.Properties.CreateTime.ge(list.get(0).getCreateTime()),
                            EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() :
                                    CustomServerBeanDao.Properties.AppId.eq(appId)
                    ).count() > 0) {
                autoReply();
            } else {
                new LoadTask().execute();
            }
        }
    }

    /**
     * Fetches the reply text through a callback. A non-empty text is stored as a received row of
     * type AUTO_REPLY, with a random UUID msgId and the current time. In both cases the
     * conversation is reloaded afterwards, so the screen still fills when there is no reply text.
     */
    private void autoReply() {
        CustomServerBean.getAutoReplyText(reply -> {
            if (!EmptyUtils.isEmpty(reply)) {
                CustomServerBean message = new CustomServerBean();
                // The same fixed id that feedBackTxt and feedBackImg use as the recipient.
                message.setFromId("888888");
                message.setFromName("客服");
                message.setToId(mJyUser.getPersonid());
                message.setType(AUTO_REPLY);
                // Set only when an appId exists, to match the AppId.isNull() filters used when
                // appId is empty.
                if (!EmptyUtils.isEmpty(appId))
                    message.setAppId(appId);
                message.setMsgType(0);
                message.setFromOrTo(Constant.MsgWay.RECEIVE);
                message.setContent(reply);
                //该系统消息类型，本地生成
                message.setState(1);
                message.setCreateTime(System.currentTimeMillis());
                message.setMsgId(UUID.randomUUID().toString());
                serverBeanDao.insert(message);
            }
            new LoadTask().execute();
        });
    }

    /**
     * Opens the default conversation, with an empty appId and title.
     */
    public static void launchSelf(Context context) {
        launchSelf(context, "", "");
    }

    public static void launchSelf(Context context, String appId, String title) {
        Intent intent = new Intent(context, ReplyNofityActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    NewMessageListBeanDao messageListBeanDao;
    CustomServerBeanDao serverBeanDao;

    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(this);
        serverBeanDao = daoSession.getCustomServerBeanDao();
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
    }

    WaterMarkBg waterMarkBg;

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            inputPanel.setInputMode(ChatInput.InputMode.NONE);
            return false;
        }
    };

    /**
     * Builds an outgoing text row (type 22, msgType 0) from the trimmed input, clears the input
     * and passes the row to sendLeaveMsg. The callback goes on to doNextOp only while the activity
     * is not finishing, so a closing screen gets no list updates.
     */
    private void feedBackTxt() {
        CustomServerBean message = new CustomServerBean();
        message.setFromId(mJyUser.getPersonid());
        message.setFromName(mJyUser.getName());
        message.setToId("888888");
        message.setType(22);
        if (!EmptyUtils.isEmpty(appId))
            message.setAppId(appId);
        message.setMsgType(0);
        message.setFromOrTo(Constant.MsgWay.SEND);
        message.setContent(inputPanel.getText().toString().trim());
        message.setState(0);
        message.setCreateTime(System.currentTimeMillis());
        inputPanel.setText("");
        CustomServerBean.sendLeaveMsg(message, msg -> {
            if (!isFinishing())
                doNextOp(msg);

        });
    }

    /**
     * Appends the message at once so it shows while it is being sent. msgType 0 is sent directly.
     * Any other msgType (images use 2) is uploaded first, and only a non-empty upload result is
     * then sent; otherwise the list is only redrawn.
     */
    private void doNextOp(CustomServerBean msg) {
        messages.add(msg);
        replyAdapter.notifyDataSetChanged();
        if (msg.getMsgType() == 0) {
            CustomServerBean.sendMsg(msg, message -> {
                changeUI(message);
            });
        } else {
            CustomServerBean.uploadFile(msg, message -> {
                if (!EmptyUtils.isEmpty(message)) {
                    //上传成功后发送图片消息
                    CustomServerBean.sendMsg(message, message1 -> {
                        changeUI(message1);
                    });
                } else {
                    changeUI(message);
                }
            });
        }
    }

    /**
     * Matches by reference identity, not equals. A callback object that is the same instance
     * doNextOp added is found and set at its index, while a different instance leaves the list
     * unchanged. The list is redrawn in both cases.
     */
    private void changeUI(CustomServerBean message) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (message == messages.get(i)) {
                index = i;
                break;
            }
        }
        if (index != -1)
            messages.set(index, message);
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * Differs from feedBackTxt in using msgType 2 and the local compressed file path as content,
     * which sends the row through the upload branch of doNextOp.
     */
    private void feedBackImg(String imgUrl) {
        CustomServerBean message = new CustomServerBean();
        message.setToId("888888");
        message.setType(22);
        message.setMsgType(2);
        message.setFromId(mJyUser.getPersonid());
        message.setFromName(mJyUser.getName());
        if (!EmptyUtils.isEmpty(appId))
            message.setAppId(appId);
        message.setContent(imgUrl);
        message.setFromOrTo(Constant.MsgWay.SEND);
        message.setState(0);
        message.setCreateTime(System.currentTimeMillis());
        CustomServerBean.sendLeaveMsg(message, msg -> {
            if (!isFinishing())
                doNextOp(msg);

        });
    }

    @Override
    public void showMessage(TIMMessage message) {

    }

    @Override
    public void showMessage(List<TIMMessage> messages) {

    }

    @Override
    public void showNoReadMessage(List<TIMMessage> messages) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    /**
     * The picker is started without a request code, so its result arrives through
     * onEventMainThread(ImageSelectedEvent) and not through onActivityResult.
     */
    @Override
    public void sendImage() {
        startImagePick();
    }

    @Override
    public void sendPhoto() {
        startActionCamera();
    }

    @Override
    public void sendText() {
        feedBackTxt();
    }

    @Override
    public void sendFile() {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void sendVideo(String fileName) {

    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        //暂无草稿箱存储
    }

    @Override
    public void videoAction() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void sendLocation() {

    }

    @Override
    public void sendCollection() {

    }

    @Override
    public void onTextMessageCallBack(TIMMessage message) {

    }

    /**
     * Tags the request with COME_FROM so that only this screen acts on the resulting
     * ImageSelectedEvent. It also records a usage event.
     */
    private void startImagePick() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
        UmengEvent.addDiscussEvent(getActivity(), "action_discuss_picture");
    }

    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Only RESULT_OK is handled. For PICK_FROM_FILE, each path is compressed and sent in order;
     * the first empty path shows a toast and ends the method, so the paths after it are dropped
     * while the earlier ones are already sent. For the camera, the single image_path extra is
     * sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_FROM_FILE) {
                String[] all_path = data.getStringArrayExtra("all_path");
                for (String one_path : all_path) {
                    if (TextUtils.isEmpty(one_path)) {
                        Toast.makeText(this, "图片失效，请重新选择", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        doSendImage(one_path);
                    }
                }
            }
            if (requestCode == PICK_FROM_CAMERA) {
                String imgPath = data.getStringExtra("image_path");
                doSendImage(imgPath);
            }
        }
    }

    /**
     * Sends every non-empty path in the shared static selection, but only when the event came from
     * this screen. It then clears the selection so the next pick starts empty, while events tagged
     * for other screens leave it untouched.
     */
    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event)) {
            if (COME_FROM.equals(event.comeFrom)) {
                for (int j = 0; j < ImageListContent.SELECTED_IMAGES.size(); j++) {
                    ImageItem imageItem = ImageListContent.SELECTED_IMAGES.get(j);
                    String one_path = imageItem.path;
                    if (!EmptyUtils.isEmpty(one_path)) {
                        doSendImage(one_path);
                    }
                }
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    /**
     * Files under 300 KB are not compressed. GIFs and empty paths fail the filter and are passed
     * through as they are. On a compression error a toast is shown and nothing is sent.
     */
    private void doSendImage(String one_path) {
        /**压缩图片*/
        Luban.with(EyuApplication.I)
                .load(new File(one_path))
                .ignoreBy(300)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // The lowercase check makes the .gif test case-insensitive, so PIC.GIF is
                        // skipped as well.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Only an existing output file is sent; a null or missing file is dropped
                        // without a message.
                        if (file != null && file.exists()) {
                            feedBackImg(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ReplyNofityActivity.this, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * Reloads on custom_server_change, which lastMsg posts, or on feed_back_success. Null events
     * and any other text are ignored.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg == null) {
            return;
        }
        if ("custom_server_change".equals(msg.msg) || "feed_back_success".equals(msg.msg)) {
            new LoadTask().execute();
        }
    }

    /**
     * Loads all rows for the current appId (null AppId when appId is empty), oldest first. The
     * query leaves out the per-appId unread counter row, whose msgId is the fixed prefix followed
     * by appId.
     */
    private class LoadTask extends AsyncTask<Integer, Integer, List<CustomServerBean>> {
        @Override
        protected List<CustomServerBean> doInBackground(Integer... params) {
            return serverBeanDao.queryBuilder()
                    .where(EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() :
                            CustomServerBeanDao.Properties.AppId.eq(appId),
                            //排除未读计数记录
                            CustomServerBeanDao.Properties.MsgId.notEq("unread_f80eb8c97a685559a337cca9a1fb0b29" + appId))
                    .orderAsc(CustomServerBeanDao.Properties.CreateTime).list();
        }

        @Override
        protected void onPostExecute(List<CustomServerBean> result) {
            // An empty result leaves the current list on screen. Otherwise the selection moves to
            // the last item so the newest message is visible.
            if (!EmptyUtils.isEmpty(result)) {
                messages.clear();
                messages.addAll(result);
                if (null != replyAdapter)
                    replyAdapter.notifyDataSetChanged();
                if (listview != null) {
                    listview.setSelection(listview.getAdapter().getCount() - 1);
                }
            }
        }
    }

    /**
     * Reuses this instance for another conversation. The new extras replace appId and title, the
     * list is emptied and initUI runs again, which builds a new adapter and repeats the auto-reply
     * check and load for the new appId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        title = intent.getStringExtra("title");
        appId = intent.getStringExtra("appId");
        messages.clear();
        initUI();
    }

    /**
     * Type value that marks locally generated auto-reply rows; insertWelcome queries by it and
     * autoReply sets it.
     */
    public static final int AUTO_REPLY = 999;

    /**
     * Hides the keyboard and starts lastMsg before the activity closes.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(inputPanel);
        lastMsg();
        super.finish();
    }

    /**
     * Sets the count on this appId's unread counter row to 0, then marks every unread row for the
     * appId as read and saves those rows in one transaction. Rows of type 130 also have their JSON
     * data parsed as a NewMessageListBean, which is marked read in the new-message table. doWork
     * only returns true, so the code always posts custom_server_change, which
     * onEventMainThread(EventMsg) answers with a reload while registered.
     */
    private void lastMsg() {
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean doWork() {
                CustomServerBean customServerBean = serverBeanDao.queryBuilder()
                        .where(CustomServerBeanDao.Properties.MsgId.eq("unread_f80eb8c97a685559a337cca9a1fb0b29" + appId)).unique();
                if (customServerBean != null) {
                    customServerBean.setCount(0L);
                    serverBeanDao.insertOrReplace(customServerBean);
                }
                List<CustomServerBean> list = serverBeanDao.queryBuilder()
                        .where(CustomServerBeanDao.Properties.IsRead.eq(false),
                                EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() :
                                        CustomServerBeanDao.Properties.AppId.eq(appId)
                        ).list();
                if (!EmptyUtils.isEmpty(list)) {
                    for (CustomServerBean customServerBean1 : list) {
                        customServerBean1.setIsRead(true);
                        if (customServerBean1.getType() == 130) {
                            NewMessageListBean listBean = MGson.newGson().fromJson(customServerBean1.getData(), NewMessageListBean.class);
                            NewMessageListBean.setMessageRead(listBean, messageListBeanDao, aBoolean -> {
                            });
                        }
                    }
                    serverBeanDao.insertOrReplaceInTx(list);
                }
                return true;
            }

            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    EventBus.getDefault().post(new EventMsg(null, "custom_server_change"));
                }
            }
        });
    }

}
