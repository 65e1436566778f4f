/*
 * Presenter for one chat conversation, keyed by identify and type. It loads history from the IM
 * SDK when logged in, or from the local greenDAO cache otherwise, and it sends, revokes and
 * deletes messages and keeps an unsent draft row in the database. start() registers with
 * EventBusWrapper and loads the first page, and stop() must undo that registration. The
 * isGetingMessage flag serializes SDK history loads. findMessage rebuilds an SDK message from a
 * ChatMessage's rand, self, timestamp and seq, and revoke, delete and paging all depend on it.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EmptyUtils;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.EmoticonUtil;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results go to the attached ChatNewView; every async callback checks getView() for null because
 * the view may have detached before the SDK answers.
 */
public class ChatNewPresenter extends MvpBasePresenter<ChatNewView> {
    private static final String TAG = "ChatPresenter";
    /**
     * Serves both as the SDK conversation key and as the Identifier column value in every database
     * query here, so SDK data and cached rows match on the same string.
     */
    private String identify;

    private TIMConversationType type;

    private JyUser jyUser;

    private TIMConversation conversation;

    private ChatMessageDao dao;

    /**
     * Set by getMsg before an SDK load. It is cleared by getMessage's callbacks or by the
     * findMessage failure path, and while it is true further logged-in getMsg calls are dropped
     * instead of queued.
     */
    private boolean isGetingMessage = false;

    private String groupName;

    /**
     * Page size for normal history loads; unread loads use the caller's size instead.
     */
    private final int LAST_MESSAGE_NUM = 15;

    /**
     * initDao runs first so dao is ready before anything else. The user is read from application
     * storage under the key "eyu.user", and the SDK conversation is fetched once and reused by
     * every method.
     */
    public ChatNewPresenter(String identify, TIMConversationType type,String groupName) {
        initDao();
        this.type = type;
        this.identify = identify;
        this.groupName = groupName;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        conversation =
                TIMManager.getInstance().getConversation(type, identify);
    }

    public String getIdentify() {
        return identify;
    }

    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        dao = daoSession.getChatMessageDao();
    }

    /**
     * Loads the newest page and then restores a draft, meaning the first row for this identifier
     * with state 14, which is the state dealDraft writes.
     */
    public void start(){
        EventBusWrapper.register(this);
        // A null anchor with isNoRead false loads the latest LAST_MESSAGE_NUM (15) messages with
        // first set to true.
        getMsg(null,0,false);
        List<ChatMessage> list = dao.queryBuilder().where(ChatMessageDao.Properties.Identifier
                .eq(identify),ChatMessageDao.Properties.State.eq(14)).list();
        if(!EmptyUtils.isEmpty(list)){
            getView().showDraft(list.get(0));
        }
    }

    /**
     * Pairs with start(); without it the presenter stays registered and keeps receiving events
     * after the screen is gone.
     */
    public void stop(){
        EventBusWrapper.unRegister(this);
    }

    public TIMConversation getConversation(){
        return conversation;
    }

    /**
     * 发送消息
     *
     * @param chatMessage 消息实体
     */
    public void sendMessage(ChatMessage chatMessage, boolean isPush) {

        // Push settings are built inside the try; if any step throws, the exception is printed and
        // the message is still sent, just without offline push settings.
        TIMMessage msg = ChatMessage.buildTIMMessage(chatMessage);

        try {
            // Payload example: a C2C send gives {"TIM":{"type":1,"id":platform code + personid}},
            // and a group send gives type 2 with the group identify. Any other conversation type
            // leaves ext as {}.
            JSONObject ext = new JSONObject();
            if (type == TIMConversationType.C2C) {
                JSONObject tim = new JSONObject();
                tim.put("type", 1);
                tim.put("id", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
                ext.put("TIM", tim);
            } else if (type == TIMConversationType.Group) {
                JSONObject tim = new JSONObject();
                tim.put("type", 2);
                tim.put("id", identify);
                ext.put("TIM", tim);
            }

            // Example: sender "Ann", group "Team" and summary "hi" give "Ann(Team):hi" for a
            // group, or "Ann:hi" for C2C. Other types keep an empty description.
            String desc = "";
            String sender = jyUser.getName();
            if (type == TIMConversationType.Group) {
                desc = sender + "(" + groupName + ")" + ":" + translateMsg(msg);
            } else if (type == TIMConversationType.C2C) {
                desc = sender + ":" + translateMsg(msg);
            }

            // Any type other than C2C uses groupName as the notification title.
            String notifyTitle = type == TIMConversationType.C2C ? sender:groupName;

            // Only the first 35 characters are kept, so a 50-character "Ann:..." text becomes its
            // first 35 characters.
            if (!EmptyUtils.isEmpty(desc) && desc.length() > 35) {
                desc = desc.substring(0, 35);
            }

            // isPush only toggles setEnabled; the description, ext bytes and Android title are
            // attached either way.
            TIMMessageOfflinePushSettings setting = new TIMMessageOfflinePushSettings().setDescr(desc).setExt(ext.toString().getBytes()).setEnabled(isPush)
                    .setAndroidSettings(new TIMMessageOfflinePushSettings.AndroidSettings()
                            .setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal)
                            .setTitle(notifyTitle));

            msg.setOfflinePushSettings(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }


        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                if (code == 6014) {
                    // Error 6014 posts the plain string event "IMSigInvalidate" on the default
                    // EventBus. The chatMessage state is left unchanged and the view is not told.
                    EventBus.getDefault().post("IMSigInvalidate");
                } else {
                    // Other errors mark the message with state 13 and hand the code and
                    // description to the view.
                    chatMessage.setState(13);
                    ChatNewView view = getView();
                    if (view != null) {
                        view.onSendMessageFail(code, desc, chatMessage);
                    }
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                // Copies the SDK-assigned id, rand, seq, timestamp and self flag into chatMessage;
                // these are exactly the fields findMessage later needs to locate it again, and
                // state becomes 12.
                MessageEvent.getInstance().onNewMessage(msg);
                chatMessage.setMsgId(msg.getMsgId());
                chatMessage.setState(12);
                chatMessage.setSelf(msg.isSelf());
                chatMessage.setRand(msg.getRand());
                chatMessage.setSeq(msg.getSeq());
                chatMessage.setTimestamp(msg.timestamp());
                ChatNewView view = getView();
                if (view != null) {
                    view.onSendMessageSuccess(chatMessage);
                }

                // Group text messages get a second callback with the raw TIMMessage after the
                // normal success notification.
                if (msg != null && view != null && type == TIMConversationType.Group && MessageFactory.getMessage(msg) instanceof TextMessage) {
                    view.onTextMessageCallBack(msg);
                }
            }
        });
    }

    /**
     * 发送在线消息
     *
     * @param chatMessage 消息实体
     */
    public void sendOnlineMessage(ChatMessage chatMessage) {
        // Both callbacks are empty, so the caller gets no result either way.
        TIMMessage msg = ChatMessage.buildTIMMessage(chatMessage);

        conversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /**
     * 撤回消息
     */
    public void revokeMessage(ChatMessage chatMessage) {
        // The SDK message is first located through findMessage without a failure callback, so if
        // it is not found nothing is revoked and the view gets no toast.
        findMessage(chatMessage,message -> {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.revokeMessage(message, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.d(TAG, "revoke error " + i);
                    ChatNewView view = getView();
                    if (view != null) {
                        // Error 6223 gets its own toast text; every other code gets the generic
                        // failure toast.
                        if (i == 6223) {
                            view.showToast("发送时间超过2分钟的信息，不能被撤回。");
                        } else {
                            view.showToast("撤回失败");
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    // The revoked SDK message is converted back into a ChatMessage before showing,
                    // so the view receives the post-revoke content, not the original entity.
                    ChatMessage.convert(message, chatMessage -> {
                        ChatNewView view = getView();
                        if (view != null) {
                            view.showRevokeMessage(chatMessage);
                        }
                    });
                }
            });
        });
    }

    /**
     * Fetches size messages anchored at message, or at the latest when it is null. first and
     * isNoRead are only passed through to choose the view method. On error only the loading flag
     * is cleared, and the view is not informed.
     */
    public void getMessage(@Nullable TIMMessage message, int size, boolean first,boolean isNoRead) {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.getMessage(size, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // doWork() converts the SDK messages and drops any that convert to null. onResult()
                // delivers the list and clears the loading flag.
                FlowableCreator.create(new FlowableCreator.OnWork<List<ChatMessage>>() {
                    @Override
                    public List<ChatMessage> doWork() {
                        List<ChatMessage> messages = new ArrayList<>();
                        if (!EmptyUtils.isEmpty(timMessages)) {
                            for (TIMMessage message : timMessages) {
                                // A dao is fetched from the shared session for each message; null
                                // conversions are skipped, so the result can hold fewer than size
                                // entries.
                                ChatMessage.convertInUIThread(message, DbManager.getDaoSession(EyuApplication.I).getChatMessageDao(), (m) -> {
                                    if (m != null)
                                        messages.add(m);
                                });
                            }
                        }
                        return messages;
                    }

                    @Override
                    public void onResult(List<ChatMessage> data) {
                        isGetingMessage = false;
                        if (getView() != null) {
                            // Sorted with ChatMessage.compareTo before display, so the order the
                            // SDK returns does not matter to the view.
                            Collections.sort(data, (o1, o2) -> o1.compareTo(o2));
                            // Unread loads go to showNoReadMessage, which ignores first; normal
                            // loads go to showMessage together with first.
                            if (!isNoRead) {
                                getView().showMessage(data, first);
                            } else {
                                getView().showNoReadMessage(data);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Single entry for history loads. Example: getMsg(m, 0, false) finds m in the SDK and then
     * loads 15 messages anchored at it with first false, and getMsg(null, 8, true) loads the 8
     * latest as unread.
     */
    public void getMsg(ChatMessage chatMessage ,int size,boolean isNoRead) {
        if (IMLoginUtils.isIMLogin()) {
            if (!isGetingMessage) {
                isGetingMessage = true;
                if (chatMessage == null) {
                    getMessage(null, isNoRead ? size : LAST_MESSAGE_NUM, true,isNoRead);
                } else {
                    // If the anchor cannot be found, the failure runnable clears isGetingMessage;
                    // without it, every later load would be blocked.
                    findMessage(chatMessage, message -> {
                        getMessage(message, isNoRead ? size : LAST_MESSAGE_NUM, false,isNoRead);
                    }, () -> isGetingMessage = false);
                }
            }
        } else {
            // The offline path ignores size, anchor and the loading flag: it loads the whole
            // cached history for identify, oldest first by Time, and passes it to showCache.
            FlowableCreator.create(new FlowableCreator.OnWork<List<ChatMessage>>() {
                @Override
                public List<ChatMessage> doWork() {
                    return dao.queryBuilder().where(ChatMessageDao.Properties.Identifier
                            .eq(identify)).orderAsc(ChatMessageDao.Properties.Time).list();
                }

                @Override
                public void onResult(List<ChatMessage> data) {
                    if (getView() != null) {
                        getView().showCache(data);
                    }
                }
            });
        }
    }

    /**
     * Always anchors at the latest message, so size counts back from the newest.
     */
    public void getNotReadMessage(int size){
        getMsg(null,size,true);
    }

    /**
     * 删除本地消息
     */
    public void deleteMessage(ChatMessage chatMessage) {
        // The database row is removed right away, looked up by msgId plus identifier. The SDK copy
        // is removed only if findMessage later matches it, so the two deletions can diverge.
        if (chatMessage != null) {
            ChatMessage deleteMsg = ChatMessage.getMsgByIdentifierAndMsgId(chatMessage.getMsgId(), chatMessage.getIdentifier(), dao);
            dao.delete(deleteMsg);
            //找到当前所选中ChatMessage对应的TIMMessage，并删除该消息
            findMessage(chatMessage, timmessage -> {
                TIMMessageExt tim = new TIMMessageExt(timmessage);
                tim.remove();
            });
        }
    }

    public void readMessages() {
        // A null message marks the whole conversation read; the local unread counter is reset only
        // after the SDK reports success.
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                // Every non-C2C type is treated as a group and resets the group counter.
                if (type == TIMConversationType.C2C) {
                    C2CConversationBean.setMessageUnreadNum(identify);
                } else {
                    CommonGroupBean.setMessageUnreadCount(identify);
                }
            }
        });
    }

    /**
     * Empty content deletes every draft row (state 14) for this conversation. Otherwise the first
     * existing draft is updated in place, or a new one with msgType 1 is created, and
     * insertOrReplace persists both cases. The draft time is refreshed on each save.
     */
    public void dealDraft(String content) {
        if (EmptyUtils.isEmpty(content)) {
            List<ChatMessage> list = dao.queryBuilder().where(ChatMessageDao.Properties.Identifier
                    .eq(identify), ChatMessageDao.Properties.State.eq(14)).list();
            dao.deleteInTx(list);
        } else {
            List<ChatMessage> list = dao.queryBuilder().where(ChatMessageDao.Properties.Identifier
                    .eq(identify), ChatMessageDao.Properties.State.eq(14)).list();
            ChatMessage message = null;
            if (EmptyUtils.isEmpty(list)) {
                message = new ChatMessage();
                message.setMsgType(1);
                message.setState(14);
                message.setContent(content);
                message.setTime(System.currentTimeMillis());
                message.setIdentifier(identify);
            } else {
                message = list.get(0);
                message.setContent(content);
                message.setTime(System.currentTimeMillis());
            }
            dao.insertOrReplace(message);
        }
    }

    /**
     * 向指定用户发送单聊文本消息
     */
    public static void sendTextMessage(String content, String destId,ChatUtils.CallBack<String> callBack){
        // Static and independent of any presenter instance. When content or destId is empty
        // nothing is sent and the callback never runs.
        if (!EmptyUtils.isEmpty(content) && !EmptyUtils.isEmpty(destId)) {
            try {
                JSONObject ext = new JSONObject();
                JSONObject tim = new JSONObject();
                tim.put("type", 1);
                ext.put("TIM", tim);
                // The destination identifier is the current user's platform code followed by
                // destId, the same prefix scheme sendMessage uses for its C2C push id.
                String identifier = EyuApplication.I.getJyUser().getLoginPlatformCode() + destId;
                TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identifier);
                TextMessage message = new TextMessage(content);
                // The ext payload has only type 1 and no id field, unlike sendMessage's C2C
                // payload.
                message.getMessage().setOfflinePushSettings(new TIMMessageOfflinePushSettings().setExt(ext.toString().getBytes()));
                c.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        net.cylalix.app.eyu.log.Log.e(s);
                        if (callBack != null) {
                            // The callback receives the SDK error description on failure and a
                            // fixed success string on success, so callers must compare text to
                            // tell them apart.
                            callBack.doNext(s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        if (callBack != null){
                            callBack.doNext("成功");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取消息的摘要文本
     */
    private String translateMsg(TIMMessage message) {

        // An empty or null summary yields "" rather than null, which keeps the push description
        // concatenation free of "null".
        Message msg = MessageFactory.getMessage(message);
        String summary = msg.getSummary();
        return TextUtils.isEmpty(summary) ? "" : replaceEmoji(summary);
    }

    /**
     * [emoji_xxx]替换成相应的表情文本
     */
    private String replaceEmoji(String s) {
        // Returns null for empty input; translateMsg never calls it in that case.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Example: "hi[emoji_3]" matches with digits 3 and gives index 2, so the tag is replaced
        // by emoticonDataS[2]. A tag whose number falls outside the array stays as written.
        Pattern pattern = Pattern.compile("\\[emoji_(\\d+)\\]");
        Matcher matcher = pattern.matcher(s);
        List<String> cons = new ArrayList<>();
        List<Integer> num = new ArrayList<>();
        while (matcher.find()) {
            try {
                String a = s.substring(matcher.start(), matcher.end());
                // The bracket-stripped tag "emoji_3" splits into "emoji" and "3"; b[1] is the
                // number part because the pattern allows only digits after the underscore.
                String[] b = a.replace("[", "").replace("]", "").split("_");
                cons.add(a);
                num.add(Integer.parseInt(b[1]) - 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < num.size(); i++) {
            int j = num.get(i);
            String a1 = cons.get(i);
            if (j < 0 || j >= EmoticonUtil.emoticonDataS.length) {
                continue;
            }
            // String.replace swaps every occurrence of the tag, so a repeated tag is fully
            // replaced on its first pass.
            s = s.replace(a1, EmoticonUtil.emoticonDataS[j]);
        }
        return s;
    }

    private void findMessage(ChatMessage chatMessage, ChatUtils.CallBack<TIMMessage> callBack) {
        // Without a failure runnable, a failed or empty lookup is only logged.
        findMessage(chatMessage, callBack, null);
    }

    private void findMessage(ChatMessage chatMessage, ChatUtils.CallBack<TIMMessage> callBack, @Nullable Runnable onFail) {
        // The four locator fields are the ones sendMessage's success callback copies onto the
        // ChatMessage, so a message without them cannot be found.
        TIMMessageLocator locator = new TIMMessageLocator();
        locator.setRand(chatMessage.getRand());
        locator.setSelf(chatMessage.isSelf());
        locator.setTimestamp(chatMessage.getTimestamp());
        locator.setSeq(chatMessage.getSeq());
        TIMConversationExt ext = new TIMConversationExt(conversation);
        List<TIMMessageLocator> list = new ArrayList<>();
        list.add(locator);
        ext.findMessages(list, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "get message error" + s);
                if (onFail != null) {
                    onFail.run();
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // Only the first match is passed on. On failure or no match, onFail runs if given.
                if (EmptyUtils.isEmpty(timMessages)) {
                    Log.e(TAG, "get message no match");
                    if (onFail != null) {
                        onFail.run();
                    }
                    return;
                }
                callBack.doNext(timMessages.get(0));
            }
        });
    }

    /**
     * Received through EventBusWrapper registration on the main thread. It handles three string
     * keys, and each case acts only when the event belongs to this presenter's identify.
     */
    public void onEventMainThread(EventMsg msg) {
        switch (msg.msg) {
            case "is_inputting":
                // The value is compared through toString(), so any object whose text equals
                // identify matches.
                if (identify.equals(msg.value.toString())) {
                    if (getView() != null) {
                        getView().showIsInput();
                    }
                }
                break;
            case "new_c2c_group_msg_come":
                // The value must be a ChatMessage; a null value is ignored.
                if (msg.value != null && identify.equals(((ChatMessage) msg.value).getIdentifier())) {
                    if (getView() != null) {
                        getView().showMessage((ChatMessage) msg.value);
                    }
                }
                break;
            case "new_c2c_group_msg_delete":
                // The value must be a TIMMessageLocator; the matching SDK message is fetched again
                // and shown through showMessage, the same path used for new messages.
                TIMMessageLocator locator = (TIMMessageLocator) msg.value;
                if (identify.equals(locator.getConversationId())) {
                    TIMConversationExt ext = new TIMConversationExt(conversation);
                    List<TIMMessageLocator> list = new ArrayList<>();
                    list.add(locator);
                    ext.findMessages(list, new TIMValueCallBack<List<TIMMessage>>() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "get message error" + s);
                        }

                        @Override
                        public void onSuccess(List<TIMMessage> timMessages) {
                            ChatMessage.convert(timMessages.get(0), chatMessage -> {
                                if (getView() != null) {
                                    getView().showMessage(chatMessage);
                                }
                            });
                        }
                    });
                }
                break;
        }
    }
}
