/*
 * Singleton that receives new, revoked and read-receipt messages from the IM SDK and fans them
 * out: new messages and revocations go to Observable observers, while receipts mark stored
 * one-to-one chat messages as read and are announced on EventBus. The constructor registers the
 * instance as a message listener, and init must be applied to the user config to enable the
 * receipt and revocation callbacks. Each message arriving through the SDK listener also starts a
 * background task that counts, per group and sender, how many messages were spoken, in the
 * DataStatistics table.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

/**
 * 消息事件
 */

public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener, TIMMessageReceiptListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static MessageEvent instance;

    private MessageEvent() {
        //添加消息监听器（TIM监听器）
        TIMManager.getInstance().addMessageListener(this);
    }

    public TIMUserConfig init(TIMUserConfig config) {
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(config);
        // 开启所有会话的消息回执通知。
        ext.enableReadReceipt(true).setMessageReceiptListener(this);
        ext.setMessageRevokedListener(this);

        // The returned extension carries the receipt and revocation settings, so it is the object
        // the caller should hand on.
        return ext;
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 消息监听回调
     *
     * @param msgs
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // 将消息转成自定义消息
            ChatMessage.convertWithSendMessage(msg);
            // 通知会话刷新
            setChanged();
            notifyObservers(msg);
            // One statistics task per message; it runs off the calling thread.
            new MessageEvent.SaveStatisticsDataTask().execute(msg);
        }
        // Returning false leaves the batch available to any other message listeners registered
        // with the SDK.
        return false;
    }

    /**
     * Same conversion and notification as onNewMessages for a single message, but no statistics
     * are recorded.
     */
    public void onNewMessage(TIMMessage message) {
        // 将消息转成自定义消息
        ChatMessage.convertWithSendMessage(message);
        setChanged();
        notifyObservers(message);
    }

    public void clear() {
        TIMManager.getInstance().removeMessageListener(this);
        // Resetting the field makes the next getInstance build a new instance, which registers
        // itself as a listener again.
        instance = null;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }


    class SaveStatisticsDataTask extends AsyncTask<TIMMessage, Void, Void> {

        @Override
        protected Void doInBackground(TIMMessage... voids) {
            if (voids[0] != null) {
                TIMMessage msg = voids[0];
                // Control and tip messages are not counted: the listed custom types and group tips
                // return early.
                if (MessageFactory.getMessage(msg) instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(msg);
                    if (customMessage.getType() == CustomMessage.Type.TYPING
                            || customMessage.getType() == CustomMessage.Type.CREATE
                            || customMessage.getType() == CustomMessage.Type.PAUSE
                            || customMessage.getType() == CustomMessage.Type.OPENGROUP
                            || customMessage.getType() == CustomMessage.Type.SETTIME) {
                        return null;
                    }
                } else if (MessageFactory.getMessage(msg) instanceof GroupTipMessage) {
                    return null;
                }
                final TIMConversation conversation = msg.getConversation();

                // 只统计群会话中的消息
                if (conversation.getType() == TIMConversationType.Group) {

                    DataStatisticsDao dataStatisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                    // Looked up before the user info callback so insertOrUpdate can decide between
                    // update and insert; the existing row, if any, is the first match.
                    List<DataStatistics> list = dataStatisticsDao.queryBuilder().where(
                            DataStatisticsDao.Properties.GroupId.eq(conversation.getPeer()),
                            DataStatisticsDao.Properties.Type.eq(DataStatistics.SPECK_TYPE),
                            DataStatisticsDao.Properties.PersonId.eq(msg.getSender().substring(6))).list();
                    // The sender identifier is read as a six-character login platform code
                    // followed by the person id, so it must be at least six characters long.
                    String personId = msg.getSender().substring(6);
                    final String loginPlatform = msg.getSender().substring(0, 6);
                    ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser user) {
                            if (user != null) {
                                // Nothing is recorded when the user info lookup yields null.
                                insertOrUpdate(dataStatisticsDao, user, list, loginPlatform, conversation.getPeer());
                            }
                        }
                    });
                }
            }
            return null;
        }
    }

    /**
     * Writes a fresh row for the sender in the group. It either replaces the first existing row
     * under that row's id, with the count raised by one (a stored count of 4 becomes 5), or
     * inserts a new row with a count of 1. Name, platform codes, user type and time are refreshed
     * each time.
     */
    private void insertOrUpdate(DataStatisticsDao dataStatisticsDao, JyUser senderUser, List<DataStatistics> list, String loginPlatformCode, String peer) {
        DataStatistics dataStatistics = new DataStatistics();
        if (list != null && !list.isEmpty()) {
            DataStatistics old = list.get(0);
            dataStatistics.setPersonId(senderUser.getPersonid());
            dataStatistics.setType(DataStatistics.SPECK_TYPE);
            dataStatistics.setGroupId(peer);
            dataStatistics.setPersonName(senderUser.getName());
            dataStatistics.setLoginPlatformCode(loginPlatformCode);
            dataStatistics.setPlatformCode(senderUser.getPlatformCode());
            dataStatistics.setTime(System.currentTimeMillis());
            dataStatistics.setUserType(senderUser.getUsertype());
            dataStatistics.setCount(old.getCount() + 1);
            dataStatistics.setId(old.getId());
            dataStatisticsDao.update(dataStatistics);
        } else {
            dataStatistics.setPersonId(senderUser.getPersonid());
            dataStatistics.setLoginPlatformCode(loginPlatformCode);
            dataStatistics.setType(DataStatistics.SPECK_TYPE);
            dataStatistics.setGroupId(peer);
            dataStatistics.setTime(System.currentTimeMillis());
            dataStatistics.setPersonName(senderUser.getName());
            dataStatistics.setPlatformCode(senderUser.getPlatformCode());
            dataStatistics.setUserType(senderUser.getUsertype());
            dataStatistics.setCount(1);
            dataStatisticsDao.insert(dataStatistics);
        }
    }

    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> list) {
        // 收到已读回执时，将对应单聊会话的消息标记为已读
        if (!EmptyUtils.isEmpty(list)) {
            ChatMessageDao chatMessageDao = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao();
            for (TIMMessageReceipt timMessageReceipt : list) {
                String id = timMessageReceipt.getConversation().getPeer();
                // Receipts whose peer fails the one-to-one identifier check are skipped.
                if (!ChatUtils.isC2CIdentifierValidate(id))
                    continue;

                // Each valid peer gets its own thread, so the database work stays off the callback
                // thread. Every stored message with that identifier is marked read in one
                // transaction, then an EventMsg tagged message_read_receipt tells subscribers
                // which peer changed.
                new Thread(() -> {
                    List<ChatMessage> chatMessageList = chatMessageDao.queryBuilder()
                            .where(
                                    ChatMessageDao.Properties.Identifier.eq(id)
                            ).list();

                    for (ChatMessage chatMessage : chatMessageList) {
                        chatMessage.setIsRead(true);
                    }
                    chatMessageDao.insertOrReplaceInTx(chatMessageList);
                    EventBus.getDefault().post(new EventMsg(id,"message_read_receipt"));
                }).start();


            }

        }

    }
}
