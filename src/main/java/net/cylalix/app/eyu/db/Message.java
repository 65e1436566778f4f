/*
 * Stores one chat message and provides the static routines that sync and send customer-service
 * leave messages through MessageDao and HistoryDao. Instances are data objects whose getters turn
 * null fields into defaults, and whose equality and hash depend only on msgId. getLeaveMsgList
 * fetches messages newer than the newest stored type 22 row and sizes each image. It stores the
 * messages, rebuilds the single type 22 history row, then posts an EventBus event. The send
 * helpers depend on each other's effects: sendLeaveMsg measures and inserts the row, uploadFile
 * reads that size into the uploaded URL, and sendMsg updates the row with the server's answer. For
 * image messages, latitude and longitude carry the display width and height in pixels, capped at
 * DensityUtil.dp2px(…, 180) on the longer side.
 */
package net.cylalix.app.eyu.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.utils.BitmapUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements INeed through dataType and getMsgIdentifier, and Cloneable through clone below.
 */
public class Message implements Cloneable, Serializable, INeed {
    /**
     * Kept fixed so serialized Message objects stay readable after fields change; changing it
     * makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public static final long NOTI_CENTER_ID = 1000000L;   //通知中心
    public static final long SHENJI_ID = 1000001L;   //审计
    public static final long WORK_STUDENT_ID = 1000002L;//作业（学生版）
    public static final long WORK_TEACHER_ID = 1000003L;//作业（教师版）
    public static final long KETANGJILU_ID = 1000004L;//课堂记录
    public static final long SYSTEM_ID = 1000005L;    //系统
    public static final long SPATIAL_ID = 1000006L;//空间

    public long opTopTime; // 置顶操作时间
    public boolean top;// 界面是否置顶
    public boolean disturb;// 免扰模式

    public String virtualMsgId;//虚拟消息id
    /**
     * Not set by the full constructor and left out of toString, equals and hashCode; it is set
     * only through its accessor, as is picProgress below.
     */
    private String oldContent;
    private float picProgress; //图片上传进度

    private Long id; //主键,selfId
    private String msgId;
    private Integer fromOrTo; //消息进行的方向网from,to
    private Integer isGroup;
    private Integer type; //消息的类型
    private String content; //消息内容
    private String fromId;
    private String fromName;
    private String toId;
    private String toName;
    private String userType;
    private Long createTime; //创建时间
    private Long differTime;
    /**
     * getLeaveMsgList and a successful sendMsg set 1; failures in sendMsg and uploadFile set 2.
     */
    private Integer state; //消息的状态,成功失败        Value{0:default,1:send success,2:send fail}
    private Long readTime; //已读标记时间
    private Long metaData;
    private Boolean voiceRead; //未读|已读             Value{false:unread,true:read}
    /**
     * For image messages this holds the display width in pixels, not a coordinate; see
     * getRealImageWidthAndHeight.
     */
    private Double latitude;
    /**
     * For image messages this holds the display height in pixels, paired with latitude as the
     * width.
     */
    private Double longitude;
    private Integer isGreen;
    private Long topTime; //置顶时间
    private String photo;
    private Boolean isOpen;
    private String subType;
    private String subTypeName;
    private String subTypeImage;
    /**
     * Not set by the full constructor; getLeaveMsgList fills it only on the history row, as the
     * running unread total.
     */
    private Long unReadCount;
    private Boolean isLock;
    private Integer isImgSendSuccess;
    private Integer isDelete;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * Sets every private field from id through isDelete except unReadCount. oldContent,
     * picProgress, top, disturb, opTopTime and virtualMsgId also keep their defaults.
     */
    public Message(Long id, String msgId, Integer fromOrTo, Integer isGroup, Integer type, String content, String fromId, String fromName, String toId, String toName, String userType, Long createTime, Long differTime, Integer state, Long readTime, Long metaData, Boolean voiceRead, Double latitude, Double longitude, Integer isGreen, Long topTime, String photo, Boolean isOpen, String subType, String subTypeName, String subTypeImage, Boolean isLock, Integer isImgSendSuccess, Integer isDelete) {
        this.id = id;
        this.msgId = msgId;
        this.fromOrTo = fromOrTo;
        this.isGroup = isGroup;
        this.type = type;
        this.content = content;
        this.fromId = fromId;
        this.fromName = fromName;
        this.toId = toId;
        this.toName = toName;
        this.userType = userType;
        this.createTime = createTime;
        this.differTime = differTime;
        this.state = state;
        this.readTime = readTime;
        this.metaData = metaData;
        this.voiceRead = voiceRead;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isGreen = isGreen;
        this.topTime = topTime;
        this.photo = photo;
        this.isOpen = isOpen;
        this.subType = subType;
        this.subTypeName = subTypeName;
        this.subTypeImage = subTypeImage;
        this.isLock = isLock;
        this.isImgSendSuccess = isImgSendSuccess;
        this.isDelete = isDelete;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public float getPicProgress() {
        return picProgress;
    }

    public void setPicProgress(float picProgress) {
        this.picProgress = picProgress;
    }

    /**
     * Returns the raw Integer, so unlike most getters here it can return null.
     */
    public Integer isImgSendSuccess() {
        return isImgSendSuccess;
    }


    public void setImgSendSuccess(Integer imgSendSuccess) {
        isImgSendSuccess = imgSendSuccess;
    }

    @Override
    public int hashCode() {
        // Hashes msgId alone so it agrees with equals; a null msgId hashes to 31 (31 * 1 + 0).
        // Because sendMsg replaces msgId, a Message must not be held in a HashSet or as a HashMap
        // key across that call.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Message other = (Message) obj;
        // Two messages with null msgId compare equal; id, content and every other field are
        // ignored.
        if (msgId == null) {
            if (other.msgId != null)
                return false;
        } else if (!msgId.equals(other.msgId))
            return false;
        return true;
    }

    @Override
    public Message clone() {
        Message message = null;
        try {
            // Object.clone copies each field as it is, so the clone shares the same Strings and
            // boxed values, which are immutable. Since the class implements Cloneable, this call
            // cannot throw CloneNotSupportedException.
            message = (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return message;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getFromOrTo() {
        // A null direction reads as Constant.MsgWay.RECEIVE, so rows stored without a direction
        // are treated as incoming.
        return fromOrTo == null ? Constant.MsgWay.RECEIVE : fromOrTo;
    }

    public void setFromOrTo(Integer fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public Integer getIsGroup() {
        return isGroup == null ? 0 : isGroup;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    public String getOldContent() {
        return oldContent;
    }

    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
    }

    public Integer getType() {
        // A null type reads as -1, which never equals the 22 that the queries below select on.
        return type == null ? -1 : type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        // Null and empty both come back as "", so callers can use String methods without a null
        // check; the field itself stays null.
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromId() {
        return TextUtils.isEmpty(fromId) ? "" : fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return TextUtils.isEmpty(fromName) ? "" : fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        return toId == null ? "" : toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return TextUtils.isEmpty(toName) ? "" : toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getUserType() {
        return TextUtils.isEmpty(userType) ? "" : userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Long getCreateTime() {
        // The numeric getters turn null into 0, so callers can unbox the result without a
        // NullPointerException.
        return createTime == null ? 0 : createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDifferTime() {
        return differTime == null ? 0 : differTime;
    }

    public void setDifferTime(Long differTime) {
        this.differTime = differTime;
    }

    public Integer getState() {
        // A null state reads as 0, the default listed in the field comment.
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getReadTime() {
        return readTime == null ? 0 : readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public Long getMetaData() {
        return metaData == null ? 0 : metaData;
    }

    public void setMetaData(Long metaData) {
        this.metaData = metaData;
    }

    public Boolean getVoiceRead() {
        return voiceRead == null ? false : voiceRead;
    }

    public void setVoiceRead(Boolean voiceRead) {
        this.voiceRead = voiceRead;
    }

    public Double getLatitude() {
        return latitude == null ? 0.0 : latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude == null ? 0.0 : longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getIsGreen() {
        return isGreen == null ? 0 : isGreen;
    }

    public void setIsGreen(Integer isGreen) {
        this.isGreen = isGreen;
    }

    public Long getTopTime() {
        return topTime == null ? 0 : topTime;
    }

    public void setTopTime(Long topTime) {
        this.topTime = topTime;
    }

    public String getPhoto() {
        return TextUtils.isEmpty(photo) ? "" : photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Boolean getIsOpen() {
        return isOpen == null ? false : isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getSubType() {
        return TextUtils.isEmpty(subType) ? "" : subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubTypeName() {
        return TextUtils.isEmpty(subTypeName) ? "" : subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubTypeImage() {
        return TextUtils.isEmpty(subTypeImage) ? "" : subTypeImage;
    }

    public void setSubTypeImage(String subTypeImage) {
        this.subTypeImage = subTypeImage;
    }

    public Long getUnReadCount() {
        // Null reads as 0, which getLeaveMsgList relies on when it adds the previous history
        // total.
        return unReadCount == null ? 0 : unReadCount;
    }

    public void setUnReadCount(Long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Boolean getIsLock() {
        // Unlike the other getters this returns the raw field, so it may be null, and unboxing it
        // directly would throw.
        return isLock;
    }

    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getter defaults, so unset values show as null;
        // oldContent, picProgress and the public fields are not printed.
        return "Message [id=" + id + ", msgId=" + msgId + ", fromOrTo=" + fromOrTo + ", isGroup=" + isGroup + ", type="
                + type + ", content=" + content + ", fromId=" + fromId + ", fromName=" + fromName + ", toId=" + toId + ", toName=" + toName
                + ", userType=" + userType + ", createTime=" + createTime + ", differTime=" + differTime + ", state=" + state + ", readTime=" + readTime + ", metaData=" + metaData
                + ", voiceRead=" + voiceRead + ", latitude=" + latitude + ", longitude=" + longitude + ", isGreen=" + isGreen
                + ", topTime=" + topTime + ", photo=" + photo + ", isOpen=" + isOpen + ", subType=" + subType + ", subTypeName=" + subTypeName
                + ", subTypeImage=" + subTypeImage + ", unReadCount=" + unReadCount + ", isLock=" + isLock + ", isImgSendSuccess=" + isImgSendSuccess + ",isDelete" + isDelete + "]";
    }


    /**
     * 获取消息数据类型
     */
    @Override
    public int dataType() {
        // Returns the same constant for every instance, whatever its type or subType.
        return 2;
    }

    /**
     * 获取消息唯一标识
     */
    @Override
    public String getMsgIdentifier() {
        // The same value for every instance, so unlike getMsgId it does not tell one message from
        // another.
        return "custom_f80eb8c97a685559a337cca9a1fb0b29";
    }

    /**
     * 从服务器获取客服对话
     */
    public static void getLeaveMsgList() {
        // Without a logged-in user there is no personId to query with, so the sync is skipped and
        // no event is posted.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        final MessageDao messageDao = EyuApplication.I.getDaoSession().getMessageDao();
        final HistoryDao historyDao = EyuApplication.I.getDaoSession().getHistoryDao();
        // The subscribe body starts on an io thread, and only the final Boolean is delivered on
        // the main thread for the EventBus post.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                // Only the newest stored type 22 row is needed, and only for its createTime.
                List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.Type.eq(22))
                        .orderDesc(MessageDao.Properties.CreateTime).limit(1).list();
                HashMap<String, Object> params = new HashMap<>();
                params.put("personId", jyUser.getPersonid());
                params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                params.put("msgtype", 1);
                // lastMsgTime is that row's createTime, or 0 when no such row is stored yet, as on
                // a first sync.
                params.put("lastMsgTime", EmptyUtils.isEmpty(messageList) ? 0 : messageList.get(0).getCreateTime());
                HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL).getLeaveMsgList(params)
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject rspJS = new JSONObject(rsp);
                                    String code = rspJS.optString("code");
                                    // Any code other than 000000 throws, and the catch below turns
                                    // that into e.onError, so nothing from that response is
                                    // stored.
                                    if (!"000000".equals(code)) {
                                        throw new Exception("接口异常");
                                    }
                                    JSONArray array = rspJS.optJSONArray("data");
                                    // The array is used without a null check, so a response
                                    // without a data field ends in the catch and is reported as an
                                    // error.
                                    if (array.length() > 0) {
                                        JSONObject contentJs;
                                        Message message;
                                        // Counts the unread items in this batch only; the earlier
                                        // total comes from the history row further down.
                                        long unreadCount = 0;
                                        String fromAccount;
                                        String content;
                                        int isRead;
                                        String type;
                                        for (int i = 0; i < array.length(); i++) {
                                            contentJs = array.getJSONObject(i);
                                            message = new Message();
                                            message.setMsgId(contentJs.optString("id"));
                                            // Every fetched message is stored as sent (state 1)
                                            // with type 22, which is what the two type 22 queries
                                            // select on.
                                            message.setState(1);
                                            message.setType(22);
                                            message.setCreateTime(contentJs.optLong("time"));
                                            type = contentJs.optString("type");
                                            content = contentJs.optString("content");
                                            isRead = contentJs.optInt("isRead");
                                            // optInt returns 0 when isRead is missing, so only an
                                            // explicit 1 counts as read: for isRead values 1, 0
                                            // and absent, the batch count is 2.
                                            unreadCount = unreadCount + (isRead == 1 ? 0 : 1);
                                            message.setContent(content);
                                            fromAccount = contentJs.optString("fromAccount");
                                            // A sender account equal to CUSTOMER_ + platform code
                                            // + personId is the current user, so the message is
                                            // marked SEND; any other sender is marked RECEIVE.
                                            if (("CUSTOMER_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid()).equals(fromAccount)) {
                                                message.setFromOrTo(Constant.MsgWay.SEND);
                                            } else {
                                                message.setFromOrTo(Constant.MsgWay.RECEIVE);
                                            }
                                            // TEXT maps to subType "0" and IMAGE to "2", the
                                            // values that sendMsg and uploadFile test. Any other
                                            // type leaves subType null, which getSubType reads as
                                            // "".
                                            if ("TEXT".equalsIgnoreCase(type)) {
                                                message.setSubType("0");
                                            } else if ("IMAGE".equalsIgnoreCase(type)) {
                                                message.setSubType("2");
                                                // Image sizing is tried in this order: empty content
                                                // uses the fail icon's size, a URL with a query uses
                                                // its w and h, and otherwise a cached file is used,
                                                // then a Glide download. Every failure falls back to
                                                // the fail icon's size.
                                                if (EmptyUtils.isEmpty(content)) {
                                                    double[] wh1 = getErrorImageWidthOrHeight(DensityUtil.dp2px(EyuApplication.I, 180));
                                                    message.setLatitude(wh1[0]);
                                                    message.setLongitude(wh1[1]);
                                                } else if (content.contains("?")) {
                                                    try {
                                                        Map<String, String> map = NetUtil.URLRequest(content);
                                                        // A missing or non-numeric w or h throws here, and
                                                        // the catch falls back to the fail icon's size.
                                                        int w = Integer.parseInt(map.get("w").toString());
                                                        int h = Integer.parseInt(map.get("h").toString());
                                                        double[] wh = getRealImageWidthAndHeight(w, h, DensityUtil.dp2px(EyuApplication.I, 180));
                                                        message.setLatitude(wh[0]);
                                                        message.setLongitude(wh[1]);
                                                    } catch (Exception ex) {
                                                        double[] wh1 = getErrorImageWidthOrHeight(DensityUtil.dp2px(EyuApplication.I, 180));
                                                        message.setLatitude(wh1[0]);
                                                        message.setLongitude(wh1[1]);
                                                    }
                                                } else {
                                                    // The last path segment names the local cache file,
                                                    // so an image downloaded once is measured from disk
                                                    // on later syncs.
                                                    String fileName = content.substring(content.lastIndexOf(File.separator) + 1);
                                                    if (!EmptyUtils.isEmpty(fileName)) {
                                                        String realPath = FileUtil.getCacheFilePath(fileName);
                                                        File file = new File(realPath);
                                                        if (file.exists()) {
                                                            double[] wh1 = getImageWidthOrHeightFromFile(DensityUtil.dp2px(EyuApplication.I, 180), realPath);
                                                            message.setLatitude(wh1[0]);
                                                            message.setLongitude(wh1[1]);
                                                        } else {
                                                            try {
                                                                // get() blocks this thread until Glide finishes.
                                                                // Integer.MIN_VALUE for both dimensions asks Glide
                                                                // for the original size, and any load failure is
                                                                // caught below.
                                                                Bitmap bitmap = Glide.with(EyuApplication.I).load(content).asBitmap().centerCrop().error(R.drawable.icon_img_fail)
                                                                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                                                // This also writes the bitmap to realPath, which is
                                                                // what lets the file.exists() branch succeed on
                                                                // later syncs.
                                                                double[] wh = getImageWidthOrHeightFromBitmap(bitmap, DensityUtil.dp2px(EyuApplication.I, 180), realPath);
                                                                message.setLatitude(wh[0]);
                                                                message.setLongitude(wh[1]);
                                                            } catch (Exception ex) {
                                                                double[] wh1 = getErrorImageWidthOrHeight(DensityUtil.dp2px(EyuApplication.I, 180));
                                                                message.setLatitude(wh1[0]);
                                                                message.setLongitude(wh1[1]);

                                                            }
                                                        }
                                                    } else {
                                                        double[] wh1 = getErrorImageWidthOrHeight(DensityUtil.dp2px(EyuApplication.I, 180));
                                                        message.setLatitude(wh1[0]);
                                                        message.setLongitude(wh1[1]);
                                                    }
                                                }
                                            }
                                            // Each item is written before the history step, which
                                            // reads the newest one back from this table.
                                            messageDao.insertOrReplace(message);
                                        }
                                        // The newest type 22 row by createTime is taken from
                                        // stored and newly written rows together.
                                        List<Message> list = messageDao.queryBuilder().where(MessageDao.Properties.Type.eq(22))
                                                .orderDesc(MessageDao.Properties.CreateTime).limit(1).list();
                                        if (!EmptyUtils.isEmpty(list)) {
                                            // All type 22 history rows are read so they can all be
                                            // deleted; the first and newest supplies the previous
                                            // unread total.
                                            List<Message> list2 = historyDao.queryBuilder().where(HistoryDao.Properties.Type.eq(22))
                                                    .orderDesc(HistoryDao.Properties.CreateTime).list();
                                            long unreadCountTotal = 0;
                                            if (!EmptyUtils.isEmpty(list2)) {
                                                unreadCountTotal = list2.get(0).getUnReadCount();
                                            }
                                            // Deleting before the insert below leaves a single
                                            // type 22 row in history after each sync that reaches
                                            // this point.
                                            historyDao.deleteInTx(list2);
                                            // The new history id is the highest existing id plus
                                            // one, or 1 on an empty table; with a top id of 41 the
                                            // new row gets 42.
                                            List<Message> list3 = historyDao.queryBuilder().orderDesc(HistoryDao.Properties.Id).limit(1).list();
                                            long id = 1;
                                            if (!EmptyUtils.isEmpty(list3)) {
                                                id = list3.get(0).getId() + 1;
                                            }
                                            // The row read back from MessageDao is reused as the
                                            // history row; only its id and unReadCount change
                                            // before the insert.
                                            message = list.get(0);
                                            message.setId(id);
                                            // With 2 unread in this batch and 3 on the old history
                                            // row, the new history row shows 5.
                                            message.setUnReadCount(unreadCount + unreadCountTotal);
                                            historyDao.insert(message);
                                            // true means history was rebuilt; an empty data array
                                            // or no stored row emits false, and no event is
                                            // posted.
                                            e.onNext(true);
                                        } else {
                                            e.onNext(false);
                                        }
                                    } else {
                                        e.onNext(false);
                                    }

                                    e.onComplete();
                                } catch (Exception ex) {
                                    e.onError(ex);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // HTTP and network errors from the inner call reach the outer
                                // stream after BaseSubscriber's own handling.
                                e.onError(t);
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // The event is posted only when history was rebuilt; EventMsg carries a
                        // null first argument and the string custom_server_change.
                        if (result) {
                            EventBus.getDefault().post(new EventMsg(null, "custom_server_change"));
                        }
                    }
                });
    }

    /**
     * Scales w and h so the longer side is at most maxSize, keeping the aspect ratio and never
     * enlarging. With maxSize 540, 1000x500 gives 540x270, 300x900 gives 180x540, and 200x100
     * stays 200x100. Results are truncated to whole pixels but returned as doubles.
     */
    private static double[] getRealImageWidthAndHeight(int w, int h, int maxSize) {
        double[] wh = new double[2];
        int rw, rh, max = Math.max(w, h);
        if (max <= maxSize) {
            wh[0] = w;
            wh[1] = h;
        } else {
            // A square image takes this branch, so 600x600 becomes 540x540.
            if (w >= h) {
                // Multiplying by 1.0d forces floating-point division; integer division would give
                // 0 whenever h is smaller than w.
                rh = (int) (h * 1.0d / w * maxSize);
                wh[0] = maxSize;
                wh[1] = rh;
            } else {
                rw = (int) (w * 1.0d / h * maxSize);
                wh[0] = rw;
                wh[1] = maxSize;
            }
        }
        return wh;
    }

    /**
     * Decodes the fail icon only to read its size, then recycles it; if decoding returns null, the
     * result is a square of maxSize.
     */
    private static double[] getErrorImageWidthOrHeight(int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeResource(EyuApplication.I.getResources(), R.drawable.icon_img_fail);
        double[] wh = new double[2];
        if (bitmap == null) {
            wh[0] = maxSize;
            wh[1] = maxSize;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            wh = getRealImageWidthAndHeight(w, h, maxSize);
            bitmap.recycle();
        }
        return wh;
    }

    /**
     * Decodes the whole file into memory only to read its dimensions. A missing or undecodable
     * file makes decodeFile return null, which gives a maxSize square instead of throwing.
     */
    public static double[] getImageWidthOrHeightFromFile(int maxSize, String path) {
        double[] wh = new double[2];
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            wh[0] = maxSize;
            wh[1] = maxSize;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            wh = getRealImageWidthAndHeight(w, h, maxSize);
            bitmap.recycle();
        }
        return wh;
    }

    /**
     * A null bitmap falls back to the fail icon's size. Otherwise the size is computed, the bitmap
     * is saved to path and then recycled, so callers must not use it after this call.
     */
    private static double[] getImageWidthOrHeightFromBitmap(Bitmap bitmap, int maxSize, String path) {
        double[] wh;
        if (bitmap == null) {
            wh = getErrorImageWidthOrHeight(maxSize);
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            wh = getRealImageWidthAndHeight(w, h, maxSize);
            // storeBitmap has to run before recycle, because a recycled bitmap can no longer be
            // read.
            BitmapUtils.storeBitmap(new File(path), bitmap);
            bitmap.recycle();
        }
        return wh;
    }

    /**
     * 将留言消息保存到本地
     */
    public static void sendLeaveMsg(final Message message, final ChatUtils.CallBack<Message> callBack) {
        // A null message does nothing, and callBack is never called.
        if (null != message) {
            final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
            Flowable.create(new FlowableOnSubscribe<Message>() {
                @Override
                public void subscribe(FlowableEmitter<Message> e) throws Exception {
                    // For images, content is still a local file path here. Its scaled size goes
                    // into latitude and longitude before the insert so that uploadFile can append
                    // it to the uploaded URL.
                    if ("2".equals(message.getSubType())) {
                        double[] wh = getImageWidthOrHeightFromFile(DensityUtil.dp2px(EyuApplication.I, 180), message.getContent());
                        message.setLatitude(wh[0]);
                        message.setLongitude(wh[1]);
                    }
                    // This creates the row that uploadFile and sendMsg later change through
                    // dao.update.
                    dao.insert(message);
                    e.onNext(message);
                    e.onComplete();
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Message>() {
                        @Override
                        public void doOnNext(Message result) {
                            // Runs on the main thread and receives the same object that was
                            // inserted.
                            callBack.doNext(result);
                        }
                    });
        }
    }

    /**
     * 向服务器发送留言，并更新消息状态
     */
    public static void sendMsg(final Message message, final ChatUtils.CallBack<Message> callBack) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
        Flowable.create(new FlowableOnSubscribe<Message>() {
            @Override
            public void subscribe(final FlowableEmitter<Message> e) throws Exception {
                HashMap<String, Object> param = new HashMap<>();
                param.put("personId", jyUser.getPersonid());
                param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                param.put("ctContact", jyUser.getMobnum());
                param.put("platform", 2);
                param.put("msgId", message.getMsgId());
                param.put("HeadCode", "henan");
                param.put("VersionCode", BuildConfig.VERSION_CODE);
                param.put("Os", "Android " + Build.VERSION.RELEASE);
                param.put("Model", Build.MANUFACTURER + " " + Build.MODEL);
                param.put("Account", jyUser.getAccount());
                // Text (subType "0") is sent as question. An image ("2") is sent as a one-element
                // picUrl array holding the URL that uploadFile wrote into content. Other subtypes
                // send neither field.
                if ("0".equals(message.getSubType())) {
                    param.put("question", message.getContent());
                } else if ("2".equals(message.getSubType())) {
                    param.put("picUrl", new String[]{message.getContent()});
                }
                HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL).sendLeaveMsg(param)
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject rspJS = new JSONObject(rsp);
                                    String code = rspJS.optString("code");
                                    // A non-success code or a missing msgList throws into the
                                    // catch, which marks the message failed.
                                    if (!"000000".equals(code)) {
                                        throw new Exception();
                                    }
                                    // On success the server's msgId and msgTime replace the local
                                    // ones; because equals and hashCode use msgId, the message's
                                    // identity changes here.
                                    message.setState(1);
                                    JSONArray array = rspJS.optJSONArray("msgList");
                                    JSONObject object = array.getJSONObject(0);
                                    message.setMsgId(object.optString("msgId"));
                                    message.setCreateTime(object.optLong("msgTime"));
                                    dao.update(message);
                                    e.onNext(message);
                                } catch (Exception e1) {
                                    // A failure still emits the message rather than an error, so
                                    // the callback receives it with state 2 and the row stores the
                                    // same state.
                                    message.setState(2);
                                    dao.update(message);
                                    e.onNext(message);
                                }
                                e.onComplete();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // HTTP and network errors take the same path as a bad response:
                                // state 2, update, then emit and complete.
                                super.onError(t);
                                message.setState(2);
                                dao.update(message);
                                e.onNext(message);
                                e.onComplete();
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Message>() {
                    @Override
                    public void doOnNext(Message result) {
                        // Runs on the main thread with the updated message, whether it was sent or
                        // failed.
                        callBack.doNext(result);
                    }
                });
    }


    /**
     * 给服务器发消息前，上传图片
     */
    public static void uploadFile(final Message message, final ChatUtils.CallBack<Message> callBack) {
        final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
        // Only image messages (subType "2") are uploaded; for any other subtype the method returns
        // without calling callBack.
        if ("2".equals(message.getSubType())) {
            UploadFileManager manager = new UploadFileManager();
            // content must still be the local path that sendLeaveMsg measured; after a successful
            // upload it holds the URL.
            File file = new File(message.getContent());
            manager.uploadForImg(file, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result.toString();
                    JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
                    // Success needs a parsable JSON object with status 200; anything else marks
                    // the message failed.
                    if (jsonObject != null && jsonObject.optInt("status") == 200) {
                        String url = jsonObject.optString("url");
                        StringBuffer buffer = new StringBuffer(url);
                        // Appends the size stored by sendLeaveMsg as w and h. A url of a.jpg with
                        // latitude 540.0 and longitude 270.0 becomes a.jpg?w=540&h=270, which
                        // getLeaveMsgList later parses back without downloading.
                        buffer.append("?").append("w").append("=").append(message.getLatitude().intValue()).append("&").append("h")
                                .append("=").append(message.getLongitude().intValue());
                        // Only the in-memory message changes here; this method does not write the
                        // new content to the database on success.
                        message.setContent(buffer.toString());
                        callBack.doNext(message);
                    } else {
                        message.setState(2);
                        dao.update(message);
                        // Failure passes null to the callback, so callers must check for null
                        // before sending; the failed state is already saved.
                        callBack.doNext(null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Upload errors are handled the same way as a bad response: state 2 is saved
                    // and the callback gets null.
                    message.setState(2);
                    dao.update(message);
                    callBack.doNext(null);
                }
            });
        }
    }
}
