/*
 * Receives instant-messaging SDK notifications from two observables, MessageEvent and GroupEvent,
 * and turns each one into local greenDAO writes and EventBus posts. update() runs on the notifying
 * thread and sorts the input by conversation type, by group kind and by custom message type. Most
 * handlers then queue their work on one single-thread executor, so their database reads and writes
 * run one at a time in the order they were queued. Discussion-group content is first rewritten
 * into a JSON envelope (userAction plus a stringified actionParam), which dealDiscussMain parses
 * back into a DiscussChatRecord. The singleton must be registered first, because register()
 * creates the executor and caches the current user; until then every queued handler skips its
 * work, and after unRegister() they skip it again.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ConversationListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMessage;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息事件监听动作调度中枢，
 * 所有消息事件和消息内容类型业务若有新增或者修改
 * 在此类中做合理调整
 */

public class MessageCustomEvent implements Observer {
    /**
     * Eager singleton. The private constructor does nothing, so singlePool, newDiscussMsgDao and
     * jyUser stay null until register() runs init().
     */
    private static MessageCustomEvent CUSTOM = new MessageCustomEvent();
    /**
     * One worker thread for every queued handler, so tasks run strictly in submission order and
     * never in parallel. Each handler checks for null and isShutdown before calling execute, which
     * keeps them from throwing RejectedExecutionException after unRegister().
     */
    ExecutorService singlePool;
    DiscussNewMessageDao newDiscussMsgDao;
    /**
     * Current user, cached once in init(). Its person id and login platform code are compared with
     * senders and payload ids to spot the user's own actions. If the logged-in user changes, this
     * value stays stale until register() runs again.
     */
    JyUser jyUser;

    public static MessageCustomEvent getInstance() {
        return CUSTOM;
    }

    private MessageCustomEvent() {

    }

    /**
     * Called from register() each time. A later register() therefore creates a fresh executor and
     * re-reads the user, which lets the object start working again after an unRegister().
     */
    private void init() {
        singlePool = Executors.newSingleThreadExecutor();
        newDiscussMsgDao = DbManager.getDaoSession(EyuApplication.I).getDiscussNewMessageDao();
        jyUser = EyuApplication.I.getJyUser();
    }

    /**
     * Observers are added before init(), so a notification that arrives in between finds
     * singlePool null, and every queued handler drops it. java.util.Observable ignores an observer
     * that is already registered, so calling this twice does not double the deliveries.
     */
    public void register() {
        GroupEvent.getInstance().addObserver(this);
        MessageEvent.getInstance().addObserver(this);
        init();
    }

    /**
     * shutdown() lets tasks that are already queued finish but refuses new ones. From this point
     * every handler sees isShutdown() and returns without doing anything, even before the
     * observers are removed two lines later.
     */
    public void unRegister() {
        if (singlePool != null && !singlePool.isShutdown()) {
            singlePool.shutdown();
        }
        GroupEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * The unchecked suppression covers the raw EventMsg built for the typing notice in the C2C
     * branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageEvent) {
            if (arg instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) arg;
                if (message != null) {
                    // Group messages split by id kind. Ordinary groups only refresh the group-list
                    // summary. Discussions have their content parsed into records first. An id
                    // that is neither gets no handling at all.
                    if (message.getConversation().getType() == TIMConversationType.Group) {
                        // For a group conversation the peer is the group id. The same value is
                        // used later as discussId and as the key for list rows.
                        String groupId = message.getConversation().getPeer();
                        if (GroupUtils.isOrdinaryGroup(groupId)) {//普通群修改组列表最后一条消息时间及数量
                            modifyCommonGroupLastMsgTime(message);
                        } else if (GroupUtils.isDiscussion(groupId)) {
                            // Custom messages in a discussion fall into two kinds. DISCUSSIONLOOK
                            // is only broadcast. Every other custom type goes through the branch
                            // below and ends with modifyLastMsgTime.
                            if (MessageFactory.getMessage(message) instanceof CustomMessage) {//自定义消息分为两类:一类是讨论组点波自定义消息 一类是普通自定义消息
                                CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                                if (customMessage.getType() == CustomMessage.Type.DISCUSSIONLOOK) {//点波
                                    // Nothing is stored and the list summary is not touched. The
                                    // payload is the sender id with its first six characters
                                    // dropped, plus the group id.
                                    EventBus.getDefault().post(new EventMsg<>(new NotifyBean(message.getSender().substring(6), groupId), "discuss_look"));
                                } else { //普通自定义消息
                                    // Setting a time, opening and pausing all change only group
                                    // metadata. They re-read the discussion through
                                    // updateGroup(String), which writes only if a local row
                                    // already exists.
                                    if (customMessage.getType() ==
                                            CustomMessage.Type.SETTIME ||//设置时间
                                            customMessage.getType() == CustomMessage.Type.OPENGROUP ||//开启群功能
                                            customMessage.getType() == CustomMessage.Type.PAUSE) {//停止群功能
                                        updateGroup(groupId);
                                    } else if (customMessage.getType() == CustomMessage.Type.CREATE) {
                                        addGroup(groupId);
                                        // Any JSON or substring failure here is only printed.
                                        // addGroup has already been queued at that point, and
                                        // modifyLastMsgTime still runs afterwards.
                                        try {
                                            JSONObject objectJS = new JSONObject();
                                            objectJS.put("userAction", CustomMessage.TYPE_DISCUSS_MAIN);
                                            Message msg = MessageFactory.getMessage(message);
                                            JSONObject dataJS = new JSONObject();
                                            dataJS.put("UserId", message.getSender().substring(6));
                                            dataJS.put("UserName", ChatUtils.getUserName(message));
                                            dataJS.put("Title", msg.getSummary());
                                            dataJS.put("msgType", 6);
                                            // actionParam is stored as a JSON string, not as a
                                            // nested object, because dealDiscussMain reads it with
                                            // optString and parses it again.
                                            objectJS.put("actionParam", dataJS.toString());
                                            dealDiscussMain(objectJS.toString(), message);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (customMessage.getType() == CustomMessage.Type.ADD_MEMBERS) {
                                        // The raw custom payload is passed through unchanged.
                                        // dealDiscussAddMember checks its userAction and ignores
                                        // the payload if that does not match.
                                        dealDiscussAddMember(customMessage.getData(), message);
                                    } else if (customMessage.getType() == CustomMessage.Type.DISCUSS_MAIN) {
                                        dealDiscussMain(customMessage.getData(), message);
                                    } else if (customMessage.getType() == CustomMessage.Type.DISCUSS_PRAISE) {
                                        // Praise and comment actions are applied only when
                                        // actionParam.groupId equals this conversation's peer, so
                                        // an action that names a different discussion is dropped
                                        // without a trace.
                                        if (isActionInDiscussion(customMessage.getData(), groupId)) {
                                            dealDiscussPraise(customMessage.getData());
                                        }
                                    } else if (customMessage.getType() == CustomMessage.Type.DISCUSS_COMMENT) {
                                        if (isActionInDiscussion(customMessage.getData(), groupId)) {
                                            dealDiscussComment(customMessage.getData());
                                        }
                                    } else if (customMessage.getType() == CustomMessage.Type.RESOURCE) {//将资源消息转换为统一格式
                                        try {
                                            JSONObject objectJS = new JSONObject();
                                            objectJS.put("userAction", CustomMessage.TYPE_DISCUSS_MAIN);
                                            CustomMessage msg = (CustomMessage) MessageFactory.getMessage(message);
                                            JSONObject dataJS = new JSONObject();
                                            dataJS.put("UserId", message.getSender().substring(6));
                                            dataJS.put("UserName", ChatUtils.getUserName(message));
                                            dataJS.put("Title", "");
                                            JSONObject fileJS = new JSONObject();
                                            String data = msg.getData();
                                            // The custom data is itself an envelope whose
                                            // actionParam is a JSON string, so it is parsed twice.
                                            // A missing actionParam yields "", and new
                                            // JSONObject("") throws, which lands in the catch and
                                            // skips the record.
                                            JSONObject objectData = new JSONObject(data);
                                            String actionParam = objectData.optString("actionParam");
                                            JSONObject actionParamJS = new JSONObject(actionParam);
                                            fileJS.put("url", actionParamJS.optString("fileDownUrl"));
                                            fileJS.put("key", actionParamJS.optString("reSourceId"));
                                            fileJS.put("ext", actionParamJS.optString("fileType"));
                                            fileJS.put("fileSize", actionParamJS.optString("fileSize"));
                                            fileJS.put("fileName", actionParamJS.optString("fileName"));
                                            JSONArray arrayJS = new JSONArray();
                                            arrayJS.put(fileJS);
                                            dataJS.put("Files", arrayJS);
                                            dataJS.put("msgType", 5);
                                            objectJS.put("actionParam", dataJS.toString());
                                            dealDiscussMain(objectJS.toString(), message);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Runs for every non-DISCUSSIONLOOK custom type, including
                                    // types no branch above matched. It is queued after the record
                                    // tasks, so the list summary is written after the record
                                    // insert in the same worker order.
                                    modifyLastMsgTime(message);
                                }
                            } else {//将其他讨论组消息转换为DISCUSS_MAIN格式
                                // Stays "" when the message type matches no branch or a step
                                // throws. dealDiscussMain then skips the empty data, but
                                // modifyLastMsgTime below still updates the list summary.
                                String msgInfo = "";
                                try {
                                    JSONObject objectJS = new JSONObject();
                                    objectJS.put("userAction", CustomMessage.TYPE_DISCUSS_MAIN);
                                    Message msg = MessageFactory.getMessage(message);
                                    JSONObject dataJS = new JSONObject();
                                    dataJS.put("UserId", message.getSender().substring(6));
                                    dataJS.put("UserName", ChatUtils.getUserName(message));
                                    if (msg instanceof TextMessage) {
                                        dataJS.put("Title", ((TextMessage) msg).getTitle(EyuApplication.I));
                                        objectJS.put("actionParam", dataJS.toString());
                                        msgInfo = objectJS.toString();
                                    } else if (msg instanceof ImageMessage) {
                                        JSONArray arrayJS = new JSONArray();
                                        JSONObject fileJS = new JSONObject();
                                        // Assumes element 0 is the image element. A cast failure
                                        // is caught below and leaves msgInfo empty.
                                        TIMImageElem elem = (TIMImageElem) message.getElement(0);
                                        String path = elem.getPath();
                                        // Starts from the element's local path and replaces it
                                        // with the URL of the first entry in the image list when
                                        // that list is non-empty.
                                        if (elem.getImageList().size() > 0) {
                                            TIMImage image = elem.getImageList().get(0);
                                            path = image.getUrl();
                                        }
                                        fileJS.put("url", path);
                                        fileJS.put("ext", "jpg");
                                        arrayJS.put(fileJS);
                                        dataJS.put("Files", arrayJS);
                                        objectJS.put("actionParam", dataJS.toString());
                                        msgInfo = objectJS.toString();
                                    } else if (msg instanceof VoiceMessage) {
                                        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
                                        long duratime = elem.getDuration();
                                        // The cache file name is derived from the peer and the
                                        // sequence number, so the same message always maps to the
                                        // same file; for example peer "g1" with seq 42 gives the
                                        // key "g1_42".
                                        String path = FileUtil.getVoiceCacheFile(message.getConversation().getPeer() + "_" + message.getSeq());
                                        JSONArray arrayJS = new JSONArray();
                                        JSONObject fileJS = new JSONObject();
                                        fileJS.put("url", path);//语音的本地地址
                                        fileJS.put("ext", "mp3");
                                        fileJS.put("time", duratime);
                                        arrayJS.put(fileJS);
                                        dataJS.put("Files", arrayJS);
                                        objectJS.put("actionParam", dataJS.toString());
                                        msgInfo = objectJS.toString();
                                        // The download runs asynchronously with empty callbacks.
                                        // The record built above already points at the local path,
                                        // whether or not the file has arrived by the time the
                                        // record is stored.
                                        elem.getSoundToFile(path, new TIMCallBack() {
                                            @Override
                                            public void onError(int i, String s) {
                                            }

                                            @Override
                                            public void onSuccess() {
                                            }
                                        });
                                    } else if (msg instanceof CustomMessage) {
                                        if (((CustomMessage) msg).getType() == CustomMessage.Type.RESOURCE) {
                                            String data = ((CustomMessage) msg).getData();
                                            JSONObject objectData = new JSONObject(data);
                                            String actionParam = objectData.optString("actionParam");
                                            JSONObject temJS = new JSONObject(actionParam);
                                            // Converts the resource payload into a
                                            // GuidanceExtraBean and takes its url, id, extension
                                            // and size for the attachment.
                                            GuidanceExtraBean guidanceExtraBean = CustomMessage.convertToGuidanceExtraBean(temJS.toString());
                                            JSONArray arrayJS = new JSONArray();
                                            JSONObject fileJS = new JSONObject();
                                            fileJS.put("url", guidanceExtraBean.getFileUrl());
                                            fileJS.put("key", guidanceExtraBean.getResourceId());
                                            fileJS.put("ext", guidanceExtraBean.getResourceExt());
                                            // Uses the key fileLength rather than fileSize.
                                            // dealDiscussMain reads fileLength first and falls
                                            // back to fileSize only when fileLength is absent.
                                            fileJS.put("fileLength", guidanceExtraBean.getResourceSize());
                                            arrayJS.put(fileJS);
                                            dataJS.put("Files", arrayJS);
                                            objectJS.put("actionParam", dataJS.toString());
                                            msgInfo = objectJS.toString();
                                        }
                                    } else if (msg instanceof GroupTipMessage) {
                                        // A group tip carries msgType 6. dealDiscussMain therefore
                                        // stores it as type 6, while text, image and voice
                                        // conversions leave msgType out and are stored as type 5.
                                        dataJS.put("Title", msg.getSummary());
                                        dataJS.put("msgType", 6);
                                        objectJS.put("actionParam", dataJS.toString());
                                        msgInfo = objectJS.toString();
                                        // Tips often reflect membership or setting changes, so the
                                        // stored discussion metadata is refreshed as well.
                                        updateGroup(groupId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Both tasks are queued in this order, so the chat record is
                                // written before the list summary and unread count are refreshed.
                                dealDiscussMain(msgInfo, message);
                                modifyLastMsgTime(message);
                            }
                        }
                    } else if (message.getConversation().getType() == TIMConversationType.C2C) {
                        // A TYPING custom message is only broadcast as is_inputting with the peer
                        // id. It never reaches dealC2CMessage, so it neither changes the
                        // conversation summary nor triggers an unread refresh.
                        if (MessageFactory.getMessage(message) instanceof CustomMessage
                                && ((CustomMessage) MessageFactory.getMessage(message)).getType() == CustomMessage.Type.TYPING) {
                            EventBus.getDefault().post(new EventMsg(message.getConversation().getPeer(), "is_inputting"));
                        } else {
                            dealC2CMessage(message);
                        }
                    } else if (message.getConversation().getType() == TIMConversationType.System
                            && message.getElement(0) instanceof TIMGroupSystemElem) {
                        TIMGroupSystemElem tipsElem = (TIMGroupSystemElem) message.getElement(0);
                        if (tipsElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                            deleteGroup(tipsElem.getGroupId());
                            if (GroupUtils.isDiscussion(tipsElem.getGroupId())) {
                                // The toast is shown only for discussions. Ordinary groups are
                                // removed without user feedback.
                                ToastUtil.showToast("班级讨论被解散");
                            }
                        } else if (tipsElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE) {
                            addGroup(tipsElem.getGroupId());
                        } else if (tipsElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                            deleteGroup(tipsElem.getGroupId());
                            if (GroupUtils.isDiscussion(tipsElem.getGroupId())) {
                                ToastUtil.showToast("您被移出了班级讨论");
                            }
                        } else if (tipsElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE) {
                            deleteGroup(tipsElem.getGroupId());
                            if (GroupUtils.isDiscussion(tipsElem.getGroupId())) {
                                ToastUtil.showToast("您退出了班级讨论");
                            }
                        }
                    }
                }
            } else if (arg instanceof TIMMessageLocator) {
                TIMMessageLocator locator = (TIMMessageLocator) arg;
                // The locator is forwarded unchanged. Nothing is deleted locally in this class.
                EventBus.getDefault().post(new EventMsg<>(locator, "new_c2c_group_msg_delete"));
            }
        } else if (o instanceof GroupEvent) {
            // ADD and DEL cast cmd.data straight to String, so any other payload type throws
            // ClassCastException here. UPDATE, JOIN, QUIT and KICK go through
            // updateGroup(NotifyCmd), which checks the type first.
            if (arg instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
                String groupId;
                switch (cmd.type) {
                    case ADD:
                        groupId = (String) cmd.data;
                        addGroup(groupId);
                        break;
                    case UPDATE:
                    case JOIN:
                    case QUIT:
                    case KICK:
                        updateGroup(cmd);
                        break;
                    case DEL:
                        groupId = (String) cmd.data;
                        deleteGroup(groupId);
                        break;
                }
            }
        }
    }

    /**
     * 讨论新增成员
     */
    private void dealDiscussAddMember(final String data, final TIMMessage message) {
        if (!EmptyUtils.isEmpty(data) && singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                try {
                    JSONObject dataJS = new JSONObject(data);
                    int userAction = dataJS.optInt("userAction");
                    if (userAction == CustomMessage.DISCUSS_ADD_MEMBERS) {
                        String actionParam = dataJS.optString("actionParam");
                        if (!EmptyUtils.isEmpty(actionParam)) {
                            String discussId = message.getConversation().getPeer();
                            // The message sequence number, as a string, is the MsgId of the tip
                            // record. It is also the key of the duplicate check further down.
                            String seqId = message.getSeq() + "";
                            // Called from inside a pool task, so this only queues another task.
                            // The metadata refresh therefore runs after the current task
                            // completes.
                            updateGroup(discussId);

                            JSONObject jsonObject = new JSONObject(actionParam);
                            JSONArray arrayJS = jsonObject.optJSONArray("personId");
                            // Each id has its first six characters dropped before it is compared
                            // with the current user's person id. If the user is among the new
                            // members, no tip is written at all.
                            for (int j = 0; j < arrayJS.length(); j++) {
                                String id = arrayJS.getString(j).substring(6);
                                if (id.equals(jyUser.getPersonid())) {
                                    return;
                                }
                            }
                            JSONArray arrayName = jsonObject.optJSONArray("name");
                            ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussId);
                            DiscussChatRecordDao newDiscussMainMsgDao = DbManager.getDaoSession(EyuApplication.I).getDiscussChatRecordDao();
                            // detachAll clears this DAO's identity cache, so the query below
                            // returns rows as they are now stored rather than cached entity
                            // objects.
                            newDiscussMainMsgDao.detachAll();
                            // Looks up an existing record by discussion and sequence number. When
                            // the same message is delivered again, the tip already exists and
                            // nothing is inserted or posted. unique() throws if more than one row
                            // matches.
                            DiscussChatRecord discuss = newDiscussMainMsgDao.queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId), DiscussChatRecordDao.Properties.MsgId.eq(seqId)).unique();
                            if (discuss == null) {
                                String publishName = "";
                                // The publisher is shown as "您" when the current user published
                                // the discussion, otherwise by their stored name. With no stored
                                // bean or an empty name, publishName stays "" and the fallback
                                // sentence is used.
                                boolean sameId = classMessageBean != null && classMessageBean.getPublishId().equals(jyUser.getPersonid());
                                if (classMessageBean != null && !TextUtils.isEmpty(classMessageBean.getPublishName())) {
                                    if (sameId) {
                                        publishName = "您";
                                    } else {
                                        publishName = classMessageBean.getPublishName();
                                    }
                                }
                                // At most 12 names are listed, joined by "、". For example, 15
                                // names give the first 12 followed by "等15人". Exactly 12 names
                                // give all 12 with no suffix, and an empty array gives an empty
                                // list.
                                int standard = 12;
                                int count = 0;
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < arrayName.length(); i++) {
                                    count++;
                                    if (count > standard) {
                                        break;
                                    }
                                    stringBuilder.append(arrayName.getString(i)).append("、");
                                }
                                // Removes the trailing "、" left by the loop. The check keeps an
                                // empty builder from throwing.
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                }
                                int allLength = arrayName.length();
                                if (allLength > standard) {
                                    stringBuilder.append("等" + allLength + "人");
                                }
                                String summary;
                                if (TextUtils.isEmpty(publishName)) {
                                    summary = stringBuilder.toString() + "加入了班级讨论";
                                } else {
                                    // The resource string is formatted with two arguments in
                                    // order: the publisher text and the joined names.
                                    summary = String.format(EyuApplication.I.getString(R.string.summary_discuss_mem_add), publishName, stringBuilder);
                                }
                                DiscussChatRecord chatRecord = new DiscussChatRecord();
                                // SDK timestamps are in seconds and records store milliseconds,
                                // hence the factor of 1000, as in every other handler here.
                                chatRecord.setTime(message.timestamp() * 1000);
                                chatRecord.setState(13);
                                chatRecord.setSysContent(summary, false);
                                chatRecord.setMsgType(6);
                                chatRecord.setDiscussId(discussId);
                                chatRecord.setMsgId(seqId);
                                // Inserted before the post, so listeners that query the database
                                // already find the tip.
                                newDiscussMainMsgDao.insertOrReplace(chatRecord);
                                EventBus.getDefault().post(new EventMsg<>(chatRecord, "discuss_main_msg_come"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 讨论主题
     */
    private void dealDiscussMain(String data, final TIMMessage message) {
        if (!EmptyUtils.isEmpty(data) && singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                try {
                    JSONObject dataJS = new JSONObject(data);
                    int userAction = dataJS.optInt("userAction");
                    if (userAction == CustomMessage.TYPE_DISCUSS_MAIN) {
                        String actionParam = dataJS.optString("actionParam");
                        if (!EmptyUtils.isEmpty(actionParam)) {
                            JSONObject jsonObject = new JSONObject(actionParam);
                            // A missing type reads as 0 and is treated as a new record. Only 1
                            // selects the deletion path.
                            int type = jsonObject.optInt("type");// 1 删除
                            DiscussChatRecordDao newDiscussMainMsgDao = DbManager.getDaoSession(EyuApplication.I).getDiscussChatRecordDao();
                            newDiscussMainMsgDao.detachAll();
                            if (type == 1) {// 删除消息
                                // For a deletion, msgSeq names the target record, and personId and
                                // name identify who removed it.
                                String msgId = jsonObject.optString("msgSeq");
                                String groupId = message.getConversation().getPeer();
                                String personId = jsonObject.optString("personId");
                                String name = jsonObject.optString("name");
                                String userType = jsonObject.optString("userType");
                                DiscussChatRecord msg = newDiscussMainMsgDao.queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq(groupId), DiscussChatRecordDao.Properties.MsgId.eq(msgId)).unique();
                                // The target is not stored locally, so a placeholder row keyed by
                                // the target's sequence number is built with a recall tip. Its
                                // original sender is passed as null because it is not known.
                                if (msg == null) {
                                    msg = new DiscussChatRecord();
                                    msg.setTime(message.timestamp() * 1000);
                                    msg.setState(13);
                                    msg.setSysContent(DiscussChatRecord.getRecallTipMsg(personId, name, null, null), true);
                                    msg.setMsgType(6);
                                    msg.setDiscussId(groupId);
                                    msg.setMsgId(msgId);
                                    DiscussDbOperate.deleteAll(msg);
                                } else {
                                    // The existing row is turned into a type-6 tip that names both
                                    // the remover and the original sender, and newDelMain receives
                                    // the remover and the deletion time in milliseconds.
                                    msg.setMsgType(6);
                                    msg.setSysContent(DiscussChatRecord.getRecallTipMsg(personId, name, msg.getPersonId(), msg.getName()), true);
                                    DiscussDbOperate.newDelMain(msg, personId, name, userType, message.timestamp() * 1000);
                                }
                                // Both deletion cases end by writing the tip row, so the deleted
                                // message's slot holds the tip text before listeners are told.
                                newDiscussMainMsgDao.insertOrReplace(msg);
                                EventBus.getDefault().post(new EventMsg<>(msg, "discuss_main_msg_delete"));
                            } else {
                                DiscussChatRecord msg = new DiscussChatRecord();
                                String discussId = message.getConversation().getPeer();
                                String seqId = String.valueOf(message.getSeq());
                                String userId = jsonObject.optString("UserId");
                                String userName = jsonObject.optString("UserName");
                                String userType = jsonObject.optString("UserType");
                                String title = jsonObject.optString("Title");
                                // Only whether msgType is present matters, not its value. Any
                                // non-empty string, such as "5" or "6", gives type 6, and a
                                // missing key gives type 5.
                                String msgType = jsonObject.optString("msgType");

                                msg.setDiscussId(discussId);
                                msg.setMsgId(seqId);
                                msg.setPersonId(userId);
                                msg.setName(userName);
                                msg.setUserType(userType);
                                msg.setContent(title);
                                msg.setTime(message.timestamp() * 1000);
                                msg.setState(13);
                                msg.setMsgType(EmptyUtils.isEmpty(msgType) ? 5 : 6);

                                // Each entry of Files becomes an attachment tagged with this
                                // record's sequence number and discussion id. A missing or empty
                                // array leaves the attachment list untouched.
                                JSONArray attachArray = jsonObject.optJSONArray("Files");
                                if (attachArray != null && attachArray.length() > 0) {
                                    List<MsgAttachmentBean> attachmentBeans = new ArrayList<>();
                                    for (int k = 0; k < attachArray.length(); k++) {
                                        JSONObject temJS = attachArray.getJSONObject(k);
                                        MsgAttachmentBean bean = new MsgAttachmentBean();
                                        bean.setAttachUrl(temJS.optString("url"));
                                        bean.setKey(temJS.optString("key"));
                                        bean.setDuration(temJS.optLong("time"));
                                        bean.setFileExt(temJS.optString("ext"));
                                        bean.setFileLength(temJS.optLong("fileSize"));
                                        bean.setThumbUrl(temJS.optString("thumbUrl"));
                                        bean.setAttachName(temJS.optString("fileName"));
                                        // Overrides the value set three lines above. fileLength
                                        // wins and fileSize is the fallback; for example
                                        // {"fileSize":2048} gives 2048,
                                        // {"fileLength":10,"fileSize":2048} gives 10, and neither
                                        // key gives 0.
                                        bean.setFileLength(temJS.optLong("fileLength", temJS.optLong("fileSize")));
                                        // For xhtml attachments the linkTitle, when present,
                                        // replaces fileName as the display name.
                                        if ("xhtml".equals(bean.getFileExt()) && temJS.has("linkTitle")) {
                                            bean.setAttachName(temJS.optString("linkTitle"));
                                        }
                                        bean.setMsgId(seqId);
                                        bean.setDiscussId(discussId);
                                        attachmentBeans.add(bean);
                                    }
                                    msg.setAttachmentList(attachmentBeans);
                                }
                                newDiscussMainMsgDao.insertOrReplace(msg);
                                // When the current user sent a type-5 record, the post is delayed
                                // by 500 ms. The sleep blocks the only worker thread, so every
                                // queued task waits as well.
                                if (msg.getMsgType() == 5 && jyUser.getPersonid().equals(userId)) {
                                    Thread.sleep(500);
                                }
                                EventBus.getDefault().post(new EventMsg<>(msg, "discuss_main_msg_come"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 判断点赞/评论动作所属的讨论组是否为消息所在的讨论组
     */
    private boolean isActionInDiscussion(String data, String discussId) {
        if (EmptyUtils.isEmpty(data) || discussId == null) {
            return false;
        }
        try {
            JSONObject dataJS = new JSONObject(new JSONObject(data).optString("actionParam"));
            return discussId.equals(dataJS.optString("groupId"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 讨论点赞
     */
    private void dealDiscussPraise(final String data) {
        if (!EmptyUtils.isEmpty(data) && singlePool != null && !singlePool.isShutdown()) {
            final DiscussPraiseBeanDao mDiscussPraiseBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussPraiseBeanDao();
            mDiscussPraiseBeanDao.detachAll();
            singlePool.execute(() -> {
                try {
                    JSONObject temJS = new JSONObject(data);
                    String actionParam = temJS.optString("actionParam");
                    JSONObject dataJS = new JSONObject(actionParam);
                    String discussId = dataJS.optString("groupId");
                    String toMsgId = dataJS.optString("msgSeq");
                    String praiseId = dataJS.optString("praiseid");
                    String praisePersonId = dataJS.optString("personId");
                    // type 1 cancels a praise. Any other value, including a missing key, adds one.
                    int type = dataJS.optInt("type");//1表示取消点赞
                    if (type == 1) {
                        // The row is matched on discussion, target sequence number and praise id
                        // together.
                        DiscussPraiseBean praiseBean = mDiscussPraiseBeanDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),
                                DiscussPraiseBeanDao.Properties.ToMsgId.eq(toMsgId), DiscussPraiseBeanDao.Properties.PraiseId.eq(praiseId)).unique();
                        if (praiseBean != null) {
                            mDiscussPraiseBeanDao.delete(praiseBean);
                        } else {
                            praiseBean = new DiscussPraiseBean();
                            praiseBean.setDiscussId(discussId);
                            praiseBean.setToMsgId(toMsgId);
                            praiseBean.setPraiseId(praiseId);
                        }
                        DiscussDbOperate.newDelPraise(discussId, toMsgId, praisePersonId);
                        EventBus.getDefault().post(new EventMsg<>(praiseBean, "discuss_praise_msg_delete"));
                    } else {
                        DiscussPraiseBean praiseBean = new DiscussPraiseBean();
                        praiseBean.setPraiseId(praiseId);
                        praiseBean.setUsertype(dataJS.optString("usertype"));
                        praiseBean.setDiscussId(discussId);
                        praiseBean.setToMsgId(toMsgId);
                        praiseBean.setPersonId(dataJS.optString("personId"));
                        praiseBean.setName(dataJS.optString("name"));
                        // createTime arrives in seconds and is stored in milliseconds.
                        praiseBean.setCreateTime(dataJS.optLong("createTime") * 1000);
                        // Replaces any existing row for the same entity key, so a repeated praise
                        // notice overwrites rather than duplicates.
                        mDiscussPraiseBeanDao.insertOrReplaceInTx(praiseBean);
                        DiscussDbOperate.newAddPraise(praiseBean);
                        EventBus.getDefault().post(new EventMsg<>(praiseBean, "discuss_praise_msg_come"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 讨论评论
     */
    private void dealDiscussComment(final String data) {
        if (!EmptyUtils.isEmpty(data) && singlePool != null && !singlePool.isShutdown()) {
            final DiscussCommentBeanDao mDiscussCommentBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussCommentBeanDao();
            mDiscussCommentBeanDao.detachAll();
            singlePool.execute(() -> {
                try {
                    JSONObject temJS = new JSONObject(data);
                    String actionParam = temJS.optString("actionParam");
                    JSONObject dataJS = new JSONObject(actionParam);
                    int type = dataJS.optInt("type");//1表示删除
                    String discussId = dataJS.optString("groupId");
                    String toMsgId = dataJS.optString("msgSeq");
                    String commentId = dataJS.optString("commentid");
                    String commentPersonId = dataJS.optString("personId");

                    if (type == 1) {
                        // The row is matched on discussion, target sequence number and comment id.
                        DiscussCommentBean commentBean = mDiscussCommentBeanDao.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId),
                                DiscussCommentBeanDao.Properties.MsgId.eq(toMsgId), DiscussCommentBeanDao.Properties.CommentId.eq(commentId)).unique();
                        if (commentBean != null) {
                            mDiscussCommentBeanDao.delete(commentBean);
                            // The last argument is true only when a non-empty deleter id differs
                            // from the comment's author. For example, author "p1" removed by "p2"
                            // gives true, while "p1" or "" gives false. The time passed is the
                            // device clock, not the message timestamp.
                            DiscussDbOperate.newDelComment(commentBean, commentPersonId, null, System.currentTimeMillis(), !TextUtils.isEmpty(commentPersonId) && !commentPersonId.equals(commentBean.getPersonId()));
                        } else {
                            // A comment that is not stored gets a keys-only bean for the
                            // listeners, and DiscussDbOperate is not called.
                            commentBean = new DiscussCommentBean();
                            commentBean.setDiscussId(discussId);
                            commentBean.setMsgId(toMsgId);
                            commentBean.setCommentId(commentId);
                        }
                        EventBus.getDefault().post(new EventMsg<>(commentBean, "discuss_comment_msg_delete"));
                    } else {
                        DiscussCommentBean commentBean = new DiscussCommentBean();
                        commentBean.setDiscussId(discussId);
                        commentBean.setCommentId(commentId);
                        commentBean.setMsgId(toMsgId);
                        commentBean.setComment(dataJS.optString("comment"));
                        commentBean.setCommentType(dataJS.optInt("commentType"));
                        commentBean.setUsertype(dataJS.optString("usertype"));
                        commentBean.setPersonId(dataJS.optString("personId"));
                        commentBean.setName(dataJS.optString("name"));
                        commentBean.setToPersonId(dataJS.optString("toPersonId"));
                        commentBean.setToName(dataJS.optString("toName"));
                        // createTime is scaled from seconds to milliseconds, while voiceTime is
                        // stored exactly as received.
                        commentBean.setCreateTime(dataJS.optLong("createTime") * 1000);
                        commentBean.setVoiceTime(dataJS.optLong("voiceTime"));

                        mDiscussCommentBeanDao.insertOrReplaceInTx(commentBean);
                        DiscussDbOperate.newAddComment(commentBean);
                        // Like the own-message case in dealDiscussMain, the current user's own
                        // comment delays the post by 500 ms and blocks the worker thread for that
                        // time.
                        if (jyUser.getPersonid().equals(commentPersonId)) {
                            Thread.sleep(500);
                        }
                        EventBus.getDefault().post(new EventMsg<>(commentBean, "discuss_comment_msg_come"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 分发处理点对点消息
     */
    private void dealC2CMessage(final TIMMessage message) {
        if (message != null && singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                String singleIdentify = message.getConversation().getPeer();
                if (Constant.Pusher.isChannel(singleIdentify)) {//公众号处理
                    // Only text messages from a channel are handled. Their text is a JSON notice
                    // that is wrapped into the list-item shape MsgListUtils.parseBean expects,
                    // with isRead 0 and from 1.
                    if (MessageFactory.getMessage(message) instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) MessageFactory.getMessage(message);
                        String text = textMessage.getTitle(EyuApplication.I);
                        NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            JSONObject dataJS = new JSONObject();
                            String messageId = jsonObject.optString("msgid");
                            String busiId = jsonObject.optString("mlBusinessId");
                            // When mlBusinessId is empty, the message id also serves as the
                            // business id.
                            if (EmptyUtils.isEmpty(busiId)) {
                                busiId = messageId;
                            }
                            dataJS.put("businessid", busiId);
                            dataJS.put("businessType", jsonObject.optString("msgtype"));
                            dataJS.put("msgid", messageId);
                            dataJS.put("content", jsonObject);
                            dataJS.put("createtime", jsonObject.optLong("createtime"));
                            dataJS.put("isRead", 0);
                            dataJS.put("from", 1);
                            List<NewMessageListBean> wgNewMessageListBeans = MsgListUtils.parseBean(dataJS, true);
                            if (!EmptyUtils.isEmpty(wgNewMessageListBeans)) {
                                List<NewMessageListBean> listBeans = new ArrayList<>();
                                // Delete entries are always kept. New entries are kept only if no
                                // row with the same message id is stored, so a redelivered notice
                                // is skipped. If nothing survives, nothing is written or posted.
                                for (NewMessageListBean b : wgNewMessageListBeans) {
                                    if (b.isDelete) {
                                        listBeans.add(b);
                                    } else {
                                        NewMessageListBean msgListBean = NewMessageListBean.getNewMsgListBean(b.getMessageId(), newMessageListBeanDao);
                                        if (msgListBean == null) {
                                            listBeans.add(b);
                                        }
                                    }
                                }
                                if (!EmptyUtils.isEmpty(listBeans)) {
                                    newMessageListBeanDao.insertOrReplaceInTx(listBeans);
                                    EventBus.getDefault().post(new EventMsg<>(listBeans, "notify_appoint_page_refresh"));
                                    EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ChatUtils.isC2CIdentifierValidate(singleIdentify)) {//单聊
                    C2CConversationBeanDao mC2CSummaryBeanDao = DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao();
                    // A new personal conversation row takes the peer as identifier and the peer
                    // minus its first six characters as person id.
                    C2CConversationBean bean = C2CConversationBean.getC2CBeanById(singleIdentify, mC2CSummaryBeanDao);
                    if (bean == null) {
                        bean = new C2CConversationBean();
                        bean.setIdentifier(singleIdentify);
                        bean.setPersonId(singleIdentify.substring(6));
                        bean.setLastMsgTime(message.timestamp() * 1000);
                        bean.setLastMsgId(message.getMsgUniqueId());
                        bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                    } else if (message.timestamp() * 1000 >= bean.getLastMsgTime()) {
                        bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                        bean.setLastMsgTime(message.timestamp() * 1000);
                        bean.setLastMsgId(message.getMsgUniqueId());
                    }
                    TIMConversationExt ext1 = new TIMConversationExt(message.getConversation());
                    // The unread count is read back from the SDK conversation, not counted up
                    // locally, so repeated deliveries do not inflate it.
                    bean.setCount(ext1.getUnreadMessageNum());
                    mC2CSummaryBeanDao.insertOrReplace(bean);
                    EventBus.getDefault().post(new EventMsg<>(null, "init_c2c_conversation_finish"));
                    // Messages the user sent update the row but do not trigger an unread refresh.
                    if (!message.isSelf()) {
                        EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                    }
                } else if ("groupalt".equals(singleIdentify)) {//班级预警
                    try {
                        GroupAltBeanDao groupAltBeanDao = DbManager.getDaoSession(EyuApplication.I).getGroupAltBeanDao();
                        // The warning text is JSON deserialised with MGson into a GroupAltBean. A
                        // non-text message fails the cast and only logs.
                        TextMessage textMessage = (TextMessage) MessageFactory.getMessage(message);
                        String text = textMessage.getTitle(EyuApplication.I);
                        GroupAltBean groupAltBean = MGson.newGson().fromJson(text, GroupAltBean.class);
                        groupAltBeanDao.insertOrReplace(groupAltBean);
                        EventBus.getDefault().post(new EventMsg<>(groupAltBean, "alt_msg_list"));

                    } catch (Exception e) {
                        Log.d("解析异常：" + e.getMessage());
                    }
                } else if ("customerservice".equals(singleIdentify)) {//留言
                    try {
                        // Only the appId is taken from the summary JSON and handed to
                        // CustomServerBean.getLeaveMsgList. Nothing is stored here.
                        JSONObject jsonObject = new JSONObject(MessageFactory.getMessage(message).getSummary());
                        String summary = jsonObject.optString("appId");
                        CustomServerBean.getLeaveMsgList(summary);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("nodisturb".equals(singleIdentify)) {//免打扰状态
                    try {
                        String content = ((TextMessage) MessageFactory.getMessage(message)).getTitle(EyuApplication.I);
                        JSONObject dataJS = new JSONObject(content);
                        Map<String, Object> map = new HashMap<>();
                        String pId = dataJS.optString("personid");
                        int state = dataJS.optInt("status");
                        // The who key is the login platform code prefixed to the person id from
                        // the payload, and status is the int sent with it, 0 when missing.
                        map.put("who", jyUser.getLoginPlatformCode() + pId);
                        map.put("status", state);
                        EventBus.getDefault().post(new EventMsg<>(map, "user_no_disturb"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("studentwork".equals(singleIdentify) ||
                        "mobilecourse".equals(singleIdentify) ||
                        "notice".equals(singleIdentify) ||
                        "friendcircle".equals(singleIdentify)) {
                    // Only custom messages are handled on these four peers. WORK, CLASS, NOTICE_1
                    // and FRIENDCIRCLE are stored as list items. Other custom types skip storage
                    // but still post the unread refresh, and non-custom messages post nothing.
                    if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                        CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                        switch (customMessage.getType()) {
                            case WORK://作业
                            case CLASS://课程
                            case NOTICE_1://评语
                            case FRIENDCIRCLE://朋友圈
                                NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                                try {
                                    String text = customMessage.getData();
                                    JSONObject data = new JSONObject(text);
                                    String params = data.optString("actionParam");
                                    JSONObject objectJS = new JSONObject(params);
                                    JSONObject dataJS = new JSONObject();
                                    String busiType = "";
                                    String messageId = objectJS.optString("msgid");
                                    long createTime = objectJS.optLong("createtime");
                                    String busiId = messageId;
                                    // Each type maps to a business-type string. WORK alone takes
                                    // msg.workid as its business id, and the others reuse msgid. A
                                    // missing msg object throws inside the try, and the item is
                                    // skipped.
                                    switch (customMessage.getType()) {
                                        case WORK:
                                            busiType = "studentwork";
                                            busiId = objectJS.optJSONObject("msg").optString("workid");
                                            break;
                                        case CLASS:
                                            busiType = "mobilecourse";
                                            break;
                                        case NOTICE_1:
                                            busiType = "score";
                                            break;
                                        case FRIENDCIRCLE:
                                            busiType = "friendcircle";
                                            break;
                                    }
                                    dataJS.put("businessid", busiId);
                                    dataJS.put("businessType", busiType);
                                    dataJS.put("msgid", messageId);
                                    dataJS.put("content", objectJS);
                                    dataJS.put("createtime", createTime);
                                    dataJS.put("isRead", 0);
                                    dataJS.put("from", 1);
                                    List<NewMessageListBean> wgNewMessageListBeans = MsgListUtils.parseBean(dataJS, true);
                                    // Unlike the channel path, parsed items are written with no
                                    // duplicate check and replace any existing row with the same
                                    // key.
                                    newMessageListBeanDao.insertOrReplaceInTx(wgNewMessageListBeans);
                                    EventBus.getDefault().post(new EventMsg<>(wgNewMessageListBeans, "notify_appoint_page_refresh"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                    }
                }
            });
        }
    }

    /**
     * 新增群组
     */
    private void addGroup(final String groupId) {
        if (singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                TIMConversationExt ext = new TIMConversationExt(conversation);
                if (GroupUtils.isDiscussion(groupId)) {
                    MainActivity.getClassMessageBeanByGroupId(groupId, (bean) -> {
                        if (bean != null) {
                            // Requests one message from the newest end. The bean is saved in both
                            // callbacks, so a failed fetch still creates the row, just without
                            // last-message fields.
                            ext.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                                @Override
                                public void onError(int i, String s) {
                                    // The SDK unread count is applied only when
                                    // isNotOpenDiscussMember returns false. Otherwise the bean
                                    // keeps whatever count the lookup returned.
                                    if (!ClassMessageBean.isNotOpenDiscussMember(bean)) {
                                        bean.setUnreadCount(ext.getUnreadMessageNum());
                                    }
                                    // Saving merges the read and look counters and marks the row
                                    // visible. The listener then posts data_add_finish with the
                                    // discussion id.
                                    saveOrUpdateClassMessage(bean, new OnDealFinishListenerInstance(new NotifyBean("data_add_finish", bean.getDiscussionId())));
                                }

                                @Override
                                public void onSuccess(List<TIMMessage> timMessages) {
                                    if (!EmptyUtils.isEmpty(timMessages) &&
                                            !EmptyUtils.isEmpty(timMessages.get(0))) {
                                        TIMMessage message = timMessages.get(0);
                                        bean.setMessageTime(message.timestamp() * 1000);
                                        bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                                        bean.setLastMsgId(message.getMsgUniqueId());
                                    }
                                    if (!ClassMessageBean.isNotOpenDiscussMember(bean)) {
                                        bean.setUnreadCount(ext.getUnreadMessageNum());
                                    }
                                    saveOrUpdateClassMessage(bean, new OnDealFinishListenerInstance(new NotifyBean("data_add_finish", bean.getDiscussionId())));
                                }
                            });
                        }
                    });
                } else if (GroupUtils.isOrdinaryGroup(groupId)) {
                    MainActivity.getCommonGroupBeanByGroupId(groupId, commonGroupBean -> {
                        if (commonGroupBean != null) {
                            // Ordinary groups always take the SDK unread count. Saving posts
                            // common_group_insert_or_update.
                            ext.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                                @Override
                                public void onError(int i, String s) {
                                    commonGroupBean.setCount(ext.getUnreadMessageNum());
                                    saveOrUpdateCommonGroup(commonGroupBean);
                                }

                                @Override
                                public void onSuccess(List<TIMMessage> timMessages) {
                                    if (!EmptyUtils.isEmpty(timMessages) &&
                                            !EmptyUtils.isEmpty(timMessages.get(0))) {
                                        TIMMessage message = timMessages.get(0);
                                        commonGroupBean.setLastMsgTime(message.timestamp() * 1000);
                                        commonGroupBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                                        commonGroupBean.setLastMsgId(message.getMsgUniqueId());
                                    }
                                    commonGroupBean.setCount(ext.getUnreadMessageNum());
                                    saveOrUpdateCommonGroup(commonGroupBean);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * 更新讨论组
     */
    private void updateGroup(final String groupId) {
        if (singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                MainActivity.getClassMessageBeanByGroupId(groupId, (classMessageBean) -> {
                    if (classMessageBean != null && classMessageBean != null) {
                        ClassMessageBeanDao newMsgDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                        ClassMessageBean messageBean = newMsgDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(classMessageBean.discussionId)).unique();
                        if (messageBean != null) {
                            int readNum = messageBean.readNumber;
                            int lookNum = messageBean.lookNumber;

                            int readNewNum = classMessageBean.readNumber;
                            int lookNewNum = classMessageBean.lookNumber;
                            // Counters never go down: each takes the larger of the stored and
                            // fresh values. For example, stored read 5 and fresh read 3 keep 5.
                            classMessageBean.readNumber = Math.max(readNewNum, readNum);
                            classMessageBean.lookNumber = Math.max(lookNewNum, lookNum);
                            // The stored last-message text is carried over, and the unread count
                            // is read again from the SDK.
                            classMessageBean.setLastMsg(messageBean.getLastMsg());
                            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                            classMessageBean.setUnreadCount(new TIMConversationExt(conversation).getUnreadMessageNum());
                            classMessageBean.setVisible(true);
                            newMsgDao.insertOrReplace(classMessageBean);
                            // Posts the NotifyBean itself, not wrapped in an EventMsg, matching
                            // what OnDealFinishListenerInstance posts.
                            EventBus.getDefault().post(new NotifyBean("data_update_finish", groupId));
                        }
                    }
                });
            });
        }
    }

    /**
     * 更新某个群组
     */
    private void updateGroup(final GroupEvent.NotifyCmd notifyCmd) {
        if (singlePool != null && !singlePool.isShutdown() && notifyCmd != null && notifyCmd.data != null) {
            singlePool.execute(() -> {
                String groupId = "";
                if (notifyCmd.data instanceof String) {
                    groupId = (String) notifyCmd.data;
                }
                if (!EmptyUtils.isEmpty(groupId)) {
                    final String id = groupId;
                    if (GroupUtils.isDiscussion(id)) {
                        // The stored row is read before the lookup. When it exists, its
                        // last-message fields and unread count are copied into the fresh bean so a
                        // metadata refresh does not blank them. Without it, the SDK unread count
                        // is used.
                        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(id);
                        MainActivity.getClassMessageBeanByGroupId(id, (bean) -> {
                            if (bean != null) {
                                if (classMessageBean != null) {
                                    bean.setMessageTime(classMessageBean.messageTime);
                                    bean.setLastMsg(classMessageBean.lastMsg);
                                    bean.setLastMsgId(classMessageBean.lastMsgId);
                                    bean.setUnreadCount(classMessageBean.unreadCount);
                                } else {
                                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, bean.getDiscussionId());
                                    bean.setUnreadCount(new TIMConversationExt(conversation).getUnreadMessageNum());
                                }
                                // saveOrUpdateClassMessage merges the read and look counters, and
                                // its listener posts data_update_finish.
                                saveOrUpdateClassMessage(bean, new OnDealFinishListenerInstance(new NotifyBean("data_update_finish", bean.getDiscussionId())));
                            }
                        });
                    } else if (GroupUtils.isOrdinaryGroup(id)) {
                        CommonGroupBeanDao mCommonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
                        // The same carry-over applies to ordinary groups. It also keeps the stored
                        // image and member fields.
                        CommonGroupBean currentCommonGroupBean = CommonGroupBean.getGroupBeanById(id, mCommonGroupBeanDao);
                        MainActivity.getCommonGroupBeanByGroupId(id, commonGroupBean -> {
                            if (commonGroupBean != null) {
                                if (currentCommonGroupBean != null) {
                                    commonGroupBean.setImageUrl(currentCommonGroupBean.imageUrl);
                                    commonGroupBean.setMembers(currentCommonGroupBean.members);
                                    // After a join or quit, the image and members are set to ""
                                    // rather than copied, so the group image is built again from
                                    // the new member list.
                                    if (notifyCmd.type == GroupEvent.NotifyType.QUIT || notifyCmd.type == GroupEvent.NotifyType.JOIN) {//刷新头像为空
                                        commonGroupBean.setImageUrl("");
                                        commonGroupBean.setMembers("");
                                    }
                                    commonGroupBean.setLastMsgTime(currentCommonGroupBean.lastMsgTime);
                                    commonGroupBean.setLastMsg(currentCommonGroupBean.lastMsg);
                                    commonGroupBean.setLastMsgId(currentCommonGroupBean.lastMsgId);
                                    commonGroupBean.setCount(currentCommonGroupBean.getCount());
                                } else {
                                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, commonGroupBean.getGroupId());
                                    commonGroupBean.setCount(new TIMConversationExt(conversation).getUnreadMessageNum());
                                }
                                saveOrUpdateCommonGroup(commonGroupBean);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 群组删除操作
     * 也就是讨论被解散或当前用户退出时，删除本地群组相关信息
     */
    private void deleteGroup(final String groupId) {
        if (singlePool != null && !singlePool.isShutdown() && groupId != null) {
            ClassMessageBeanDao newMsgDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
            CommonGroupBeanDao mCommonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
            ConversationListBeanDao mConversationDao = DbManager.getDaoSession(EyuApplication.I).getConversationListBeanDao();
            singlePool.execute(() -> {
                if (GroupUtils.isDiscussion(groupId)) {
                    // Discussion rows are removed by primary key with the group id as the key. A
                    // missing row is not an error.
                    newMsgDao.deleteByKey(groupId);
                } else if (GroupUtils.isOrdinaryGroup(groupId)) {
                    // An ordinary group row is looked up first and deleted only if found. Its
                    // image and file cache is cleared in this branch and again below.
                    CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(groupId, mCommonGroupBeanDao);
                    if (!EmptyUtils.isEmpty(commonGroupBean)) {
                        mCommonGroupBeanDao.deleteInTx(commonGroupBean);
                    }
                    ChatImageAndFileBean.deleteCache(groupId);
                }
                // The conversation-list entry is removed for every group kind.
                ConversationListBean conversationListBean = ConversationListBean.getConversationById(groupId, mConversationDao);
                if (conversationListBean != null) {
                    mConversationDao.delete(conversationListBean);
                }
                ChatImageAndFileBean.deleteCache(groupId);
                // The notice depends on the kind. An id of neither kind still has its conversation
                // row and cache cleared, but nothing is posted.
                if (GroupUtils.isOrdinaryGroup(groupId)) {
                    EventBus.getDefault().post(new EventMsg<>(groupId, "common_group_delete"));
                } else if (GroupUtils.isDiscussion(groupId)) {
                    EventBus.getDefault().post(new NotifyBean("data_delete_finish", groupId));
                }
            });
        }
    }

    /**
     * 修改组列表类型最后一条消息的时间及消息数量
     */
    private void modifyCommonGroupLastMsgTime(final TIMMessage message) {
        if (message != null && singlePool != null && !singlePool.isShutdown()) {
            final CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
            singlePool.execute(() -> {
                String groupId = message.getConversation().getPeer();
                // The row must match both the group id and the GroupType literal shown. A row with
                // another GroupType is not found here and goes to the lookup path.
                CommonGroupBean commonGroupBean = commonGroupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(groupId), CommonGroupBeanDao.Properties.GroupType.eq("@TYGP#")).unique();
                if (commonGroupBean != null) {
                    // Only a message at least as new as the stored one replaces the summary. An
                    // older message changes just the unread count.
                    if (message.timestamp() * 1000 >= commonGroupBean.getLastMsgTime()) {
                        commonGroupBean.setLastMsgTime(message.timestamp() * 1000);
                        commonGroupBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                    }
                    TIMConversationExt ext1 = new TIMConversationExt(message.getConversation());
                    commonGroupBean.setCount(ext1.getUnreadMessageNum());
                    saveOrUpdateCommonGroup(commonGroupBean);
                    if (!message.isSelf()) {
                        EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                    }
                } else {
                    // With no stored row, the fetched bean takes this message as its summary
                    // without a time comparison.
                    MainActivity.getCommonGroupBeanByGroupId(groupId, (bean) -> {
                        if (bean != null) {
                            TIMConversationExt ext1 = new TIMConversationExt(message.getConversation());
                            bean.setCount(ext1.getUnreadMessageNum());
                            bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                            bean.setLastMsgTime(message.timestamp() * 1000);
                            saveOrUpdateCommonGroup(bean);
                            if (!message.isSelf()) {
                                EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 修改讨论组列表最后一条消息的时间及消息数量
     */
    private void modifyLastMsgTime(final TIMMessage message) {
        if (message != null && singlePool != null && !singlePool.isShutdown()) {
            final ClassMessageBeanDao newMsgDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
            singlePool.execute(() -> {
                String groupId = message.getConversation().getPeer();
                ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(groupId);
                if (classMessageBean != null) {
                    // When isNotOpenDiscussMember returns false, the entry follows the SDK unread
                    // count and takes the summary only from messages at least as new as the stored
                    // one.
                    if (!ClassMessageBean.isNotOpenDiscussMember(classMessageBean)) {
                        TIMConversationExt ext1 = new TIMConversationExt(message.getConversation());
                        classMessageBean.setUnreadCount(ext1.getUnreadMessageNum());

                        if (message.timestamp() * 1000 >= classMessageBean.getMessageTime()) {
                            classMessageBean.setMessageTime(message.timestamp() * 1000);
                            classMessageBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                        }
                        classMessageBean.setVisible(true);
                    } else if (message.isSelf() ||
                            message.getSender().equals(jyUser.getLoginPlatformCode() + classMessageBean.publishId)) {
                        classMessageBean.setMessageTime(message.timestamp() * 1000);
                        classMessageBean.setLastMsg(MessageFactory.getMessage(message).getSummary());

                        // The publisher's messages also add 1 to the local unread count instead of
                        // reading it from the SDK; for example, 2 becomes 3. The user's own
                        // messages leave the count as it is.
                        if (message.getSender().equals(jyUser.getLoginPlatformCode() + classMessageBean.publishId)) {
                            long count = classMessageBean.getUnreadCount();
                            classMessageBean.setUnreadCount(count + 1);
                        }
                        classMessageBean.setVisible(true);
                    }
                    // Saved even when neither branch applied, so listeners are notified for
                    // messages that changed nothing.
                    newMsgDao.insertOrReplace(classMessageBean);
                    EventBus.getDefault().post(new NotifyBean("data_update_finish", groupId));
                    if (!message.isSelf()) {
                        EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                    }
                } else {
                    // With no stored row, a bean fetched through MainActivity is filled by the
                    // same two rules, except that the open case takes this message's time and
                    // summary without comparing.
                    MainActivity.getClassMessageBeanByGroupId(groupId, (bean) -> {
                        if (bean != null) {
                            if (!ClassMessageBean.isNotOpenDiscussMember(bean)) {
                                TIMConversationExt ext1 = new TIMConversationExt(message.getConversation());
                                bean.setUnreadCount(ext1.getUnreadMessageNum());

                                bean.setMessageTime(message.timestamp() * 1000);
                                bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                            } else if (message.isSelf() ||
                                    message.getSender().equals(jyUser.getLoginPlatformCode() + bean.publishId)) {
                                bean.setMessageTime(message.timestamp() * 1000);
                                bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                                if (message.getSender().equals(jyUser.getLoginPlatformCode() + bean.publishId)) {
                                    long count = bean.getUnreadCount();
                                    bean.setUnreadCount(count + 1);
                                }
                                bean.setVisible(true);
                            }
                            newMsgDao.insertOrReplace(bean);
                            EventBus.getDefault().post(new NotifyBean("data_update_finish", groupId));
                            if (!message.isSelf()) {
                                EventBus.getDefault().post(new EventMsg<>(null, "refresh_unread_count"));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 执行save或update讨论组操作
     */
    private void saveOrUpdateClassMessage(ClassMessageBean classMessageBean, MainActivity.OnDealFinishListener onDealFinishListener) {
        if (classMessageBean != null) {
            ClassMessageBeanDao mClassMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
            // The stored row is looked up by discussionId, and only its counters are merged. Every
            // other field of the incoming bean replaces the stored one.
            ClassMessageBean mClassMessageBean = ClassMessageBean.getClassMessageBeanById(classMessageBean.discussionId, mClassMessageBeanDao);
            if (mClassMessageBean != null) {
                int readNum = mClassMessageBean.readNumber;
                int lookNum = mClassMessageBean.lookNumber;
                int readNewNum = classMessageBean.readNumber;
                int lookNewNum = classMessageBean.lookNumber;
                classMessageBean.readNumber = Math.max(readNewNum, readNum);
                classMessageBean.lookNumber = Math.max(lookNewNum, lookNum);
            }
            classMessageBean.setVisible(true);
            mClassMessageBeanDao.insertOrReplace(classMessageBean);
            if (onDealFinishListener != null) {
                onDealFinishListener.doNext();
            }
        }
    }

    /**
     * 执行save或update某类群组操作
     */
    private void saveOrUpdateCommonGroup(CommonGroupBean commonGroupBean) {
        if (commonGroupBean != null) {
            CommonGroupBeanDao mCommonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
            mCommonGroupBeanDao.insertOrReplace(commonGroupBean);
            EventBus.getDefault().post(new EventMsg<>(commonGroupBean, "common_group_insert_or_update"));
        }
    }

    /**
     * Completion callback that posts a NotifyBean fixed at construction, such as data_add_finish
     * or data_update_finish with a group id, once saveOrUpdateClassMessage has written the row.
     */
    class OnDealFinishListenerInstance implements MainActivity.OnDealFinishListener {
        private NotifyBean bean;

        public OnDealFinishListenerInstance(NotifyBean bean) {
            this.bean = bean;
        }

        @Override
        public void doNext() {
            EventBus.getDefault().post(bean);
        }
    }
}
