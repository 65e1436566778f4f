/*
 * Holds one discussion's state for the conversation list and for data binding, and offers static
 * helpers that read, delete, reset and sync these records through the greenDAO
 * ClassMessageBeanDao. Lookups by discussionId call detachAll first, so each query builds a fresh
 * entity instead of returning a cached instance. Callers change that entity and write it back with
 * insertOrReplace. getDiscussionList uses the newest stored messageTime as its sync point, asks
 * the server for discussion ids and stores them as DiscussionBean rows. deleteMessage queries on
 * the io scheduler and reports to its callback on the main thread.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMessageBean extends BaseObservable implements Serializable, Comparable<ClassMessageBean>, Cloneable, INeed, IMenu {


    /**
     * 1：班级讨论
     * 2：公共讨论
     * 3：讯息
     */
    public static final String DISCUSSION_TYPE_CLASS = "1";
    public static final String DISCUSSION_TYPE_SCHOOL = "2";
    public static final String DISCUSSION_TYPE_MESSAGE = "3";
    public static final long serialVersionUID = 10L;
    public String discussionId;
    public String subject;
    public String disturb;
    public boolean expand;
    public String close;
    public String voicePath;
    public long voiceLength;
    /**
     * Image paths joined by "|". getImageArray splits them on that separator.
     */
    public String imageList;
    public long time;
    public String publishId;
    public String ownerId;
    public int memberNumber;
    public int lookNumber;
    public int readNumber;
    public long messageCount;
    public String publishName;
    public String classId;
    /**
     * Only the exact string "1" marks the discussion as open to every member; see
     * isOpenDiscussion().
     */
    public String isOpenDiscussion;
    /**
     * An empty value or "0" means the discussion is running. Any other value means paused, as
     * isPause() reads it.
     */
    public String isPause;
    public String scheduledEndTime;
    public String discussionType;
    /**
     * Sort key for compareTo. getDiscussionList also sends the largest stored value as its sync
     * point.
     */
    public long messageTime;
    // 学校id
    public String schoolId;
    // 学校名字
    public String schoolName;
    /**
     * convertToClassEntity maps "0" to selectedClassType 0. Every other value, null included, maps
     * to 1.
     */
    public String eduClass;
    /**
     * resetMessageUnreadNum sets this to 0 and saves the row.
     */
    public long unreadCount;
    public String lastMsg;
    public long lastMsgId;
    /**
     * Defaults to true. getVisibleClassMessageById only returns rows where this is true.
     */
    public boolean visible = true;

    public long offlineTime;

    public long opTopTime;
    public boolean top;
    public boolean altMsg;

    /**
     * JSON array of MsgAttachmentBean items, parsed on demand by getLinkAndAttachments.
     */
    private String attachments;

    /**
     * Used by getDiscussClassName, by convertToClassEntity and as the fallback in getGroupName.
     * The full constructor does not set it.
     */
    public String className;

    public ClassMessageBean() {
    }

    /**
     * Field-by-field constructor. className, opTopTime, top and altMsg are not parameters, so they
     * keep their default values.
     */
    public ClassMessageBean(String discussionId, String subject,
                            String disturb, boolean expand, String close, String voicePath,
                            long voiceLength, String imageList, long time, String publishId,
                            String ownerId, int memberNumber, int lookNumber, int readNumber,
                            long messageCount, String publishName, String classId,
                            String isOpenDiscussion, String isPause,
                            String scheduledEndTime, String discussionType, long messageTime,
                            String schoolId, String schoolName, String eduClass,
                            long unreadCount, String lastMsg, long lastMsgId, boolean visible, long offlineTime, String attachments) {
        this.discussionId = discussionId;
        this.subject = subject;
        this.disturb = disturb;
        this.expand = expand;
        this.close = close;
        this.voicePath = voicePath;
        this.voiceLength = voiceLength;
        this.imageList = imageList;
        this.time = time;
        this.publishId = publishId;
        this.ownerId = ownerId;
        this.memberNumber = memberNumber;
        this.lookNumber = lookNumber;
        this.readNumber = readNumber;
        this.messageCount = messageCount;
        this.publishName = publishName;
        this.classId = classId;
        this.isOpenDiscussion = isOpenDiscussion;
        this.isPause = isPause;
        this.scheduledEndTime = scheduledEndTime;
        this.discussionType = discussionType;
        this.messageTime = messageTime;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.eduClass = eduClass;
        this.unreadCount = unreadCount;
        this.lastMsg = lastMsg;
        this.lastMsgId = lastMsgId;
        this.visible = visible;
        this.offlineTime = offlineTime;

        this.attachments = attachments;
    }

    public String[] getImageArray() {
        // Returns null for a null or empty imageList. For example, "a.jpg|b.jpg" gives {"a.jpg",
        // "b.jpg"}. The pipe is escaped because String.split takes a regular expression.
        return EmptyUtils.isEmpty(imageList) ? null : imageList.split("\\|");
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    @Bindable
    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        // Notifies on every call, even when the value is unchanged. Bound views therefore redraw
        // each time.
        notifyPropertyChanged(BR.expand);
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    @Bindable
    public int getLookNumber() {
        return lookNumber;
    }

    public void setLookNumber(int lookNumber) {
        // The check compares the raw argument with the stored value. Views are only notified when
        // they differ.
        if (this.lookNumber != lookNumber) {
            // Clamps to memberNumber only when memberNumber is known (> 0). For example, with
            // memberNumber 30, a call with 35 stores 30. With memberNumber 0, 35 is stored
            // unchanged.
            if (memberNumber > 0 && lookNumber > memberNumber) {
                this.lookNumber = memberNumber;
            } else {
                this.lookNumber = lookNumber;
            }
            notifyPropertyChanged(BR.lookNumber);
        }
    }

    @Bindable
    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        // Uses the same clamp as setLookNumber. For example, memberNumber 20 and readNumber 25
        // store 20 and notify BR.readNumber.
        if (this.readNumber != readNumber) {
            if (memberNumber > 0 && readNumber > memberNumber) {
                this.readNumber = memberNumber;
            } else {
                this.readNumber = readNumber;
            }
            notifyPropertyChanged(BR.readNumber);
        }
    }

    public String getDiscussClassName() {

        // Traces: className "C1" with publishName "P" gives "C1(P)". Only className gives "C1".
        // Only publishName gives "P". Neither gives "", never null.
        return !TextUtils.isEmpty(className) ? (TextUtils.isEmpty(publishName) ? className : className + "(" + publishName + ")") : (TextUtils.isEmpty(publishName) ? "" : publishName);
    }

    public long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getIsOpenDiscussion() {
        return isOpenDiscussion;
    }

    public void setIsOpenDiscussion(String isOpenDiscussion) {
        this.isOpenDiscussion = isOpenDiscussion;
    }

    public String getIsPause() {
        return isPause;
    }

    public void setIsPause(String isPause) {
        this.isPause = isPause;
    }

    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    public void setScheduledEndTime(String scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public String getDiscussionType() {
        return discussionType;
    }

    public void setDiscussionType(String discussionType) {
        this.discussionType = discussionType;
    }

    public String getImageList() {
        return imageList;
    }

    @Override
    public int dataType() {
        // Tags this bean as the class-message kind, so the conversation list can tell it apart
        // from other INeed items.
        return ConversationListBean.CLASS_MESSAGE_TYPE;
    }

    @Override
    public String getMsgIdentifier() {
        return discussionId;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    @Override
    public int compareTo(@NonNull ClassMessageBean o) {
        // Orders by messageTime, descending, so sorting puts the most recent discussion first.
        // Equal times return 0. Explicit comparison avoids the int overflow that subtracting two
        // longs and casting could cause.
        return messageTime > o.messageTime ? -1 : (messageTime < o.messageTime ? 1 : 0);
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getEduClass() {
        return eduClass;
    }

    public void setEduClass(String eduClass) {
        this.eduClass = eduClass;
    }

    @Override
    public ClassMessageBean clone() {
        ClassMessageBean classMessageBean = null;
        try {
            classMessageBean = (ClassMessageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return classMessageBean;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    public boolean isAdmin() {
        // True only when a user is logged in, publishId is non-empty and it equals that user's
        // person id.
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (TextUtils.isEmpty(publishId) || jyUser == null) {
            return false;
        }
        return publishId.equals(jyUser.getPersonid());
    }

    public boolean isOpenDiscussion() {
        return !TextUtils.isEmpty(isOpenDiscussion) && "1".equals(isOpenDiscussion);
    }

    /**
     * 判断该用户是否可以在讨论中发言（发布者始终可以）
     */
    public boolean isOpenDiscussion(String ownerId) {
        // && binds tighter than ||, so this reads as (ownerId non-empty and equal to publishId) or
        // the discussion is open. The publisher can therefore speak even when isOpenDiscussion is
        // "0".
        return !TextUtils.isEmpty(ownerId) && ownerId.equals(publishId) || isOpenDiscussion();
    }

    /**
     * 判断是否已经暂停讨论（非空且非"0"即为暂停）
     */
    public boolean isPause() {
        // For example, null, "" and "0" give false. "1" or "2" give true.
        return !(TextUtils.isEmpty(isPause) || "0".equals(isPause));
    }

    /**
     * Returns null when attachments is empty or parses to an empty list. Otherwise index 0 holds
     * the file attachments and index 1 holds the links. For example, items with fileExt pdf, xhtml
     * and jpg give [pdf, jpg] and [xhtml], each in JSON order.
     */
    public List<MsgAttachmentBean>[] getLinkAndAttachments() {
        List<MsgAttachmentBean>[] attachmentBeans = new List[2];
        if (EmptyUtils.isEmpty(attachments)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // MsgAttachmentBean objects rather than maps.
        List<MsgAttachmentBean> allAttachmentBeans = MGson.newGson().fromJson(attachments, new TypeToken<List<MsgAttachmentBean>>() {
        }.getType());

        if (EmptyUtils.isEmpty(allAttachmentBeans)) {
            return null;
        }

        List<MsgAttachmentBean> attachmentList = new ArrayList<>();
        List<MsgAttachmentBean> linkList = new ArrayList<>();

        for (MsgAttachmentBean attachmentBean : allAttachmentBeans) {
            // Only the exact extension "xhtml" counts as a link. Null or other-case extensions
            // fall into the attachment list.
            if ("xhtml".equals(attachmentBean.getFileExt())) {
                linkList.add(attachmentBean);
            } else {
                attachmentList.add(attachmentBean);
            }
        }

        attachmentBeans[0] = attachmentList;
        attachmentBeans[1] = linkList;

        return attachmentBeans;
    }

    public static boolean isNotOpenDiscussMember(ClassMessageBean classMessageBean) {
        // True when the bean exists, the discussion is not open and the current user did not
        // publish it. It reads the person id directly, so it expects a logged-in user.
        return !EmptyUtils.isEmpty(classMessageBean)
                && !"1".equals(classMessageBean.isOpenDiscussion)
                && !EyuApplication.I.getJyUser().getPersonid().equals(classMessageBean.publishId);
    }

    /**
     * Looks up the stored row by discussionId, deletes it if found and passes true to callBack. It
     * passes false when nothing is stored under that id. The database work runs on the io
     * scheduler, and callBack runs on the main thread.
     */
    public static void deleteMessage(final ClassMessageBean classMessageBean, final ClassMessageBeanDao classMessageBeanDao, final ChatUtils.CallBack<Boolean> callBack) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                ClassMessageBean bean = classMessageBeanDao.queryBuilder()
                        .where(ClassMessageBeanDao.Properties.DiscussionId.eq(classMessageBean.getDiscussionId()))
                        .unique();
                if (bean != null) {
                    classMessageBeanDao.delete(bean);
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        callBack.doNext(aBoolean);
                    }
                });
    }

    public static ClassMessageBean getClassMessageBeanById(String disscussionId) {
        // Falls through to the overload with a null DAO, which then uses the application's default
        // session.
        return getClassMessageBeanById(disscussionId, null);
    }

    /**
     * 获取显示的讨论
     */
    public static ClassMessageBean getVisibleClassMessageById(String disscussionId) {
        // A row only matches when it has a non-null subject, visible is true and the id matches.
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        // Clears the identity cache so the row is loaded again from the database, not handed back
        // as an instance that other code may have changed in memory.
        classMessageBeanDao.detachAll();
        ClassMessageBean classMessageBean = classMessageBeanDao.queryBuilder()
                .where(ClassMessageBeanDao.Properties.Subject.isNotNull()
                        , ClassMessageBeanDao.Properties.Visible.eq(true)
                        , ClassMessageBeanDao.Properties.DiscussionId.eq(disscussionId))
                .unique();
        return classMessageBean;
    }

    /**
     * 获取讨论组
     */
    public static ClassMessageBean getClassMessageBeanById(String disscussionId, ClassMessageBeanDao classMessageBeanDao) {
        // A null DAO is allowed and is replaced by the one from the application's session.
        if (classMessageBeanDao == null) {
            classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        }
        classMessageBeanDao.detachAll();
        // unique() returns null when no row has this id.
        ClassMessageBean classMessageBean = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(disscussionId)).unique();
        return classMessageBean;
    }

    /**
     * 请求讨论组列表
     */
    public static void getDiscussionList(final ClassMessageBeanDao classMessageBeanDao, final DiscussionBeanDao discussionBeanDao, final ChatUtils.CallBack<Boolean> callBack) {
        // Expects a logged-in user, because its person id and login platform code go into the
        // request.
        JyUser jyUser = EyuApplication.I.getJyUser();

        // createTime starts at 0, so an empty table sends 0. Otherwise the newest stored
        // messageTime is sent.
        long lastMsgTime = 0;
        // Sorts descending and keeps one row, giving the largest messageTime.
        List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().orderDesc(ClassMessageBeanDao.Properties.MessageTime).limit(1).list();
        if (!EmptyUtils.isEmpty(list)) {
            lastMsgTime = list.get(0).messageTime;
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("memberPersonId", jyUser.getPersonid());
        hashMap.put("createTime", lastMsgTime);
        hashMap.put("loginplatformcode", jyUser.getLoginPlatformCode());

        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .queryDiscussionList(hashMap)
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            JSONObject jb = new JSONObject(result);
                            String resultCode = jb.optString("result");
                            // Only "000000" counts as success. Any other code is thrown into the
                            // catch, so callBack gets false. A parse error or a missing
                            // discussionIdList ends the same way.
                            if ("000000".equals(resultCode)) {
                                JSONArray discussionListJA = jb.optJSONArray("discussionIdList");
                                List<DiscussionBean> list = new ArrayList<>();
                                for (int i = 0; i < discussionListJA.length(); i++) {
                                    String discussionId = discussionListJA.getString(i);
                                    // Empty ids are skipped, so no DiscussionBean has a blank
                                    // groupId.
                                    if (!EmptyUtils.isEmpty(discussionId)) {
                                        DiscussionBean discussionBean = new DiscussionBean();
                                        discussionBean.setGroupId(discussionId);
                                        // The "discussion" tag equals
                                        // CommonGroupBean.DISCUSSION_GROUP_FLAG.
                                        discussionBean.setGroupType("discussion");
                                        list.add(discussionBean);
                                    }
                                }
                                // Writes all rows in one transaction. An id that is already stored
                                // is overwritten, not duplicated.
                                discussionBeanDao.insertOrReplaceInTx(list);
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }

    public ClassEntity convertToClassEntity() {
        // Copies only className, classId and the class kind. Other ClassEntity fields keep their
        // defaults.
        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassName(className);
        classEntity.setClassId(classId);
        classEntity.selectedClassType = "0".equals(eduClass) ? 0 : 1;
        return classEntity;
    }

    public String getGroupName() {
        // A subject longer than 10 characters is cut to its first 10 UTF-16 units; for example, a
        // 14-character subject keeps characters 0 to 9. An empty subject falls back to className,
        // which may be null.
        return !TextUtils.isEmpty(subject) ? (subject.length() > 10 ? subject.substring(0, 10) : subject) : className;
    }

    /**
     * 设置某条讨论的未读消息数为0
     */
    public static void resetMessageUnreadNum(String discussionId) {
        // Reloads the row fresh, sets its unread count to 0 and writes it back. Both events are
        // posted only when the row exists. refresh_unread_count is sent with a null payload.
        ClassMessageBean classMessageBean = getClassMessageBeanById(discussionId);
        if (classMessageBean != null) {
            classMessageBean.setUnreadCount(0);
            DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insertOrReplace(classMessageBean);
            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
            EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
        }
    }
}
