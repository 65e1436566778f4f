/*
 * Holds one single-chat or group message as a greenDAO row and as a data-binding observable for
 * send state, read flag, voice playback and tip text. build turns a TIMMessage into a record.
 * convertInUIThread merges that record with any stored row that has the same msgId and identifier,
 * then saves it. convertWithSendMessage accepts only valid single chats and ordinary groups,
 * converts them and posts the result on EventBus. In the other direction, toTIMMessage rebuilds a
 * sendable TIMMessage from the record's type and content. The class also scales image sizes for
 * display and builds list summaries.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.BitmapFactory;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONObject;

/**
 * 单聊/群聊消息的本地记录（由 TIMMessage 转换而来）。
 * msgType：1 文本、2 语音、3 图片、5 自定义（content 为 JSON）、6 提示、8 历史消息分隔、9 设置工作时间提示。
 * state：11 发送中、12 成功、13 失败、14 草稿。
 * hasTime / voicePlaying / tipText 只在显示时使用
 */
public class ChatMessage extends BaseObservable implements Comparable<ChatMessage>, Serializable {

    /**
     * Row key. convertInUIThread copies an existing row's key here, so insertOrReplace overwrites
     * that row instead of adding a second.
     */
    private Long id;
    private String msgId;
    /**
     * 会话标识：单聊为对方 IM 账号，群聊为群ID
     */
    private String identifier;
    /**
     * 发送者 personId
     */
    private String personId;
    /**
     * Sender's display name, as ChatUtils.getUserName gives it.
     */
    private String name;
    /**
     * Holds text for type 1, the local voice cache path for type 2, an image URL or local path for
     * type 3, JSON for type 5, and tip text for type 6.
     */
    private String content;
    private int msgType;
    private int state;
    /**
     * 消息时间（毫秒）
     */
    private long time;
    /**
     * IM 服务端时间（秒），与 seq、rand、self 一起用于定位 TIMMessage
     */
    private long timestamp;
    private long seq;
    private long rand;
    private boolean self;
    /**
     * convertInUIThread keeps this flag from the stored row when a message is converted again.
     */
    private boolean isRead;
    private boolean c2C;
    /**
     * 语音时长（秒）
     */
    private int duration;
    /**
     * Display size, with the long side capped at 130dp in pixels; it stays 0 when the size is
     * unknown.
     */
    private int width;
    private int height;

    private boolean hasTime;
    private boolean voicePlaying;
    private String tipText;

    public ChatMessage(Long id, String msgId, String identifier, String personId, String name, String content,
                       int msgType, int state, long time, long timestamp, long seq, long rand, boolean self,
                       boolean isRead, boolean c2C, int duration, int width, int height) {
        this.id = id;
        this.msgId = msgId;
        this.identifier = identifier;
        this.personId = personId;
        this.name = name;
        this.content = content;
        this.msgType = msgType;
        this.state = state;
        this.time = time;
        this.timestamp = timestamp;
        this.seq = seq;
        this.rand = rand;
        this.self = self;
        this.isRead = isRead;
        this.c2C = c2C;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public ChatMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Bindable
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Notifies bound views so the sending, sent or failed indicator updates in place.
        notifyPropertyChanged(BR.state);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getRand() {
        return rand;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean getSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    @Bindable
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
        // Notifies bound views so they redraw the read state.
        notifyPropertyChanged(BR.isRead);
    }

    public boolean isC2C() {
        return c2C;
    }

    public boolean getC2C() {
        return c2C;
    }

    public void setC2C(boolean c2C) {
        this.c2C = c2C;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    /**
     * 与上一条消息相隔超过 5 分钟（或没有上一条）时显示时间
     */
    public void setHasTime(ChatMessage pre) {
        // Exactly five minutes apart does not count: with pre at 0, a time of 300000 gives false
        // and 300001 gives true.
        this.hasTime = pre == null || time - pre.getTime() > 5 * 60 * 1000L;
    }

    @Bindable
    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        notifyPropertyChanged(BR.voicePlaying);
    }

    @Bindable
    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        notifyPropertyChanged(BR.tipText);
    }

    /**
     * 自定义消息的 actionParam，非自定义消息或解析失败时为 null
     */
    private String getActionParam() {
        // Only type 5 carries JSON; other types, invalid JSON and null content all give null, and
        // a missing key gives "" from optString.
        if (msgType != 5 || content == null) {
            return null;
        }
        try {
            return new JSONObject(content).optString("actionParam");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 资源消息的附件信息
     */
    public GuidanceExtraBean getExtraBean() {
        // Passes null for non-custom messages and lets CustomMessage decide the result.
        return CustomMessage.convertToGuidanceExtraBean(getActionParam());
    }

    /**
     * 应用推荐消息的应用信息
     */
    @Bindable
    public RecommendAppBean getRecommendAppBean() {
        // Treats a missing key ("") the same as a non-custom message, returning null.
        String param = getActionParam();
        if (param == null || param.length() == 0) {
            return null;
        }
        try {
            return MGson.newGson().fromJson(param, RecommendAppBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按时间先后排序，同一时间按 seq
     */
    @Override
    public int compareTo(ChatMessage o) {
        // Compares without subtracting, so very large differences cannot overflow an int. Equal
        // times fall back to seq: at time 1000, seq 3 sorts before seq 5.
        if (time != o.time) {
            return time < o.time ? -1 : 1;
        }
        return Long.compare(seq, o.seq);
    }

    /**
     * 消息摘要，用于会话列表
     */
    public static String getSummary(ChatMessage message) {
        switch (message.getMsgType()) {
            case 1:
                return message.getContent();
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            case 5:
                // Builds the custom message's summary by rebuilding a TIMMessage and letting
                // MessageFactory describe it.
                return MessageFactory.getMessage(toTIMMessage(message)).getSummary();
            case 6:
                // Prefers tipText, then content, then "".
                return message.getTipText() != null ? message.getTipText() : message.getContent() == null ? "" : message.getContent();
            default:
                // Types 8, 9 and any other unlisted type show their content, with null becoming
                // "".
                return message.getContent() == null ? "" : message.getContent();
        }
    }

    /**
     * 由本地记录生成待发送的 TIMMessage，并记下它的 msgId：发送结果回来之前，新消息通知按 msgId 找到界面上这一行
     */
    public static TIMMessage buildTIMMessage(ChatMessage chatMessage) {
        TIMMessage msg = toTIMMessage(chatMessage);
        // The msgId of the new TIMMessage is stored before sending, so later updates can match
        // this record by msgId.
        chatMessage.setMsgId(msg.getMsgId());
        return msg;
    }

    /**
     * Maps types 2, 3 and 5 to sound, image and custom elements; every other type, including 1, 6,
     * 8 and 9, becomes a text element holding content.
     */
    private static TIMMessage toTIMMessage(ChatMessage chatMessage) {
        TIMMessage msg = new TIMMessage();
        switch (chatMessage.getMsgType()) {
            case 2: {
                TIMSoundElem elem = new TIMSoundElem();
                elem.setPath(chatMessage.getContent());
                elem.setDuration(chatMessage.getDuration());
                msg.addElement(elem);
                break;
            }
            case 3: {
                TIMImageElem elem = new TIMImageElem();
                elem.setPath(chatMessage.getContent());
                msg.addElement(elem);
                break;
            }
            case 5: {
                TIMCustomElem elem = new TIMCustomElem();
                // Null content becomes an empty payload. The bytes use the platform default
                // charset, the same one build uses to decode them.
                elem.setData(chatMessage.getContent() == null ? new byte[0] : chatMessage.getContent().getBytes());
                elem.setDesc("");
                msg.addElement(elem);
                break;
            }
            default: {
                TIMTextElem elem = new TIMTextElem();
                elem.setText(chatMessage.getContent());
                msg.addElement(elem);
                break;
            }
        }
        return msg;
    }

    /**
     * 读取本地图片尺寸，长边缩放到不超过 maxSize，返回 {宽, 高}；读不出时返回 null
     */
    public static int[] getImageAttr(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, without loading pixels; an unreadable file leaves a size that
        // is not positive, so the method returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        return scale(w, h, maxSize);
    }

    /**
     * Caps the longer side at maxSize and keeps the ratio, truncating the other side. With maxSize
     * 260, 400×200 becomes 260×130, 200×400 becomes 130×260, and 100×80 stays as it is.
     */
    private static int[] scale(int w, int h, int maxSize) {
        int max = Math.max(w, h);
        if (max <= maxSize) {
            return new int[]{w, h};
        }
        // Square images take this branch, and both sides become maxSize.
        if (w >= h) {
            return new int[]{maxSize, (int) (h * 1.0d / w * maxSize)};
        }
        return new int[]{(int) (w * 1.0d / h * maxSize), maxSize};
    }

    /**
     * Returns the first stored row matching both msgId and identifier, or null; note that msgId is
     * the first parameter.
     */
    public static ChatMessage getMsgByIdentifierAndMsgId(String msgId, String identifier, ChatMessageDao dao) {
        List<ChatMessage> list = dao.queryBuilder()
                .where(ChatMessageDao.Properties.MsgId.eq(msgId), ChatMessageDao.Properties.Identifier.eq(identifier))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 把 TIMMessage 转成本地记录（不入库）。语音消息的 content 为本地缓存路径，文件不在时开始下载
     */
    private static ChatMessage build(TIMMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        // A message without a conversation gets an empty identifier and counts as not single-chat.
        String peer = message.getConversation() == null ? "" : message.getConversation().getPeer();
        chatMessage.setIdentifier(peer);
        chatMessage.setC2C(message.getConversation() != null && message.getConversation().getType() == TIMConversationType.C2C);
        chatMessage.setMsgId(message.getMsgId());
        chatMessage.setSelf(message.isSelf());
        chatMessage.setRand(message.getRand());
        chatMessage.setSeq(message.getSeq());
        chatMessage.setTimestamp(message.timestamp());
        // Converts IM seconds to milliseconds, so a timestamp of 90 becomes a time of 90000.
        chatMessage.setTime(message.timestamp() * 1000L);
        String sender = message.getSender();
        // Removes the six-character prefix in front of the personId. A sender of six characters or
        // fewer leaves personId null.
        if (sender != null && sender.length() > 6) {
            chatMessage.setPersonId(sender.substring(6));
        }
        chatMessage.setName(ChatUtils.getUserName(message));
        TIMMessageStatus status = message.status();
        // SendFail maps to 13 and Sending to 11; every other status, including HasRevoked, maps to
        // 12.
        chatMessage.state = status == TIMMessageStatus.SendFail ? 13 : status == TIMMessageStatus.Sending ? 11 : 12;

        // A revoked message becomes a type 6 tip whatever its elements are, and returns before
        // they are read.
        if (status == TIMMessageStatus.HasRevoked) {
            chatMessage.setMsgType(6);
            chatMessage.tipText = message.isSelf() ? "你撤回了一条消息" : chatMessage.getName() + "撤回了一条消息";
            chatMessage.setContent(chatMessage.tipText);
            return chatMessage;
        }
        // Only the first element decides the type; for text, every text element is joined and any
        // other elements are ignored.
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            chatMessage.setMsgType(1);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < message.getElementCount(); i++) {
                if (message.getElement(i) instanceof TIMTextElem) {
                    builder.append(((TIMTextElem) message.getElement(i)).getText());
                }
            }
            chatMessage.setContent(builder.toString());
        } else if (elem instanceof TIMSoundElem) {
            TIMSoundElem soundElem = (TIMSoundElem) elem;
            chatMessage.setMsgType(2);
            chatMessage.setDuration((int) soundElem.getDuration());
            // The cache path is built from peer and seq, so each conversion of the same message
            // uses the same file. The download is asynchronous with empty callbacks, so content
            // can point at a file that is not there yet.
            String path = FileUtil.getVoiceCacheFile(peer + "_" + message.getSeq());
            if (!new File(path).exists()) {
                soundElem.getSoundToFile(path, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
            chatMessage.setContent(path);
        } else if (elem instanceof TIMImageElem) {
            TIMImageElem imageElem = (TIMImageElem) elem;
            chatMessage.setMsgType(3);
            // The longer side of an image is displayed at most 130dp, converted to pixels.
            int maxSize = DensityUtil.dp2px(EyuApplication.I, 130);
            List<TIMImage> images = imageElem.getImageList();
            if (images != null && !images.isEmpty()) {
                TIMImage image = images.get(0);
                // When the element has an image list, the first image's URL and reported size are
                // used; without a list, the local path is used and the size comes from the file.
                chatMessage.setContent(image.getUrl());
                // An unknown size leaves width and height at 0.
                if (image.getWidth() > 0 && image.getHeight() > 0) {
                    int[] wh = scale((int) image.getWidth(), (int) image.getHeight(), maxSize);
                    chatMessage.setWidth(wh[0]);
                    chatMessage.setHeight(wh[1]);
                }
            } else {
                chatMessage.setContent(imageElem.getPath());
                int[] wh = getImageAttr(imageElem.getPath(), maxSize);
                if (wh != null) {
                    chatMessage.setWidth(wh[0]);
                    chatMessage.setHeight(wh[1]);
                }
            }
        } else if (elem instanceof TIMCustomElem) {
            // Content is the raw payload decoded as a string; a null payload gives "".
            chatMessage.setMsgType(5);
            byte[] data = ((TIMCustomElem) elem).getData();
            chatMessage.setContent(data == null ? "" : new String(data));
        } else if (elem != null) {
            chatMessage.setMsgType(6);
            chatMessage.tipText = MessageFactory.getMessage(message).getSummary();
            chatMessage.setContent(chatMessage.tipText);
        }
        return chatMessage;
    }

    /**
     * 在当前线程转换并保存（同一条消息只存一行，保留其已读状态），结果交给 callBack
     */
    public static void convertInUIThread(TIMMessage message, ChatMessageDao dao, ChatUtils.CallBack<ChatMessage> callBack) {
        // Stays null if build throws, so the callback then receives null; if only the database
        // write fails, it receives the record unsaved.
        ChatMessage chatMessage = null;
        try {
            chatMessage = build(message);
            ChatMessage exist = getMsgByIdentifierAndMsgId(chatMessage.getMsgId(), chatMessage.getIdentifier(), dao);
            if (exist != null) {
                // Keeps the stored row's key and read flag, so re-converting a message already
                // read does not mark it unread; every other field comes from the new build.
                chatMessage.setId(exist.getId());
                chatMessage.isRead = exist.getIsRead();
            }
            dao.insertOrReplace(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callBack != null) {
            callBack.doNext(chatMessage);
        }
    }

    /**
     * Runs on the caller's thread, using the DAO of the application's session.
     */
    public static void convert(TIMMessage message, ChatUtils.CallBack<ChatMessage> callBack) {
        convertInUIThread(message, DbManager.getDaoSession(EyuApplication.I).getChatMessageDao(), callBack);
    }

    /**
     * 新收到或刚发出的单聊/群聊消息：转换保存后以 "new_c2c_group_msg_come" 通知聊天界面
     */
    public static void convertWithSendMessage(TIMMessage message) {
        if (message == null || message.getConversation() == null) {
            return;
        }
        String peer = message.getConversation().getPeer();
        TIMConversationType type = message.getConversation().getType();
        // Accepts single chats whose peer passes ChatUtils.isC2CIdentifierValidate and groups that
        // GroupUtils calls ordinary; every other conversation is neither saved nor announced.
        boolean isChat = (type == TIMConversationType.C2C && ChatUtils.isC2CIdentifierValidate(peer))
                || (type == TIMConversationType.Group && peer != null && GroupUtils.isOrdinaryGroup(peer));
        if (!isChat) {
            return;
        }
        convert(message, chatMessage -> {
            // A null record means conversion failed in build, so nothing is posted.
            if (chatMessage != null) {
                EventBus.getDefault().post(new EventMsg(chatMessage, "new_c2c_group_msg_come"));
            }
        });
    }
}
