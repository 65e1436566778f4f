/*
 * Holds one discussion notification, coded by type as a deleted topic, comment, like, deleted
 * comment or deleted like, together with who performed it, whom it answers and optional voice
 * data. It extends BaseObservable, but only voicePlaying, a playback state left out of the full
 * constructor, pushes changes to bound views; all other fields use plain getters and setters.
 * getContentStr turns type, toName, voiceUrl, content and isAdmin into the text shown for the
 * message.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import net.cylalix.app.eyu.BR;

public class DiscussNewMessage extends BaseObservable {

    private Long id;

    private int type;//类型，1表示主题删除消息，2表示评论消息，3表示点赞消息，4表示评论删除消息，5表示点赞删除消息

    private String discussId;//讨论主题id

    private String msgId;//删除时的本地msgId

    private String newId; //推送的服务器msgId

    private String content;//具体的内容，例如评论的内容

    private String userType; //操作人用户类型

    private String personId;//操作人id

    private String name;//操作人名称

    private String toPersonId;//被评论/回复人id

    private String toName;//被评论人姓名

    private long time;

    /**
     * Starts true, so a newly built message counts as not yet viewed until setUnLook(false) is
     * called.
     */
    private boolean unLook = true;  //未查看

    private String voiceUrl;  //语音链接

    private long voiceTime;  //语音总时间

    /**
     * Neither constructor sets it; it is attached separately through setChatRecord.
     */
    private DiscussChatRecord chatRecord;

    private String optPersonId;  //操作人的id

    private String optName;  //操作人的姓名


    /**
     * getContentStr reads this to say whether an administrator withdrew a comment.
     */
    private boolean isAdmin;  //是否为管理员操作

    /**
     * Playback state for the bound view; since no constructor takes it, every new instance starts
     * as not playing.
     */
    private boolean voicePlaying = false;

    public DiscussNewMessage() {
    }

    /**
     * Sets every stored field; chatRecord and voicePlaying keep their defaults.
     */
    public DiscussNewMessage(Long id, int type, String discussId, String msgId, String newId, String content, String userType,
                             String personId, String name, String toPersonId, String toName, long time, boolean unLook,
                             String voiceUrl, long voiceTime, String optPersonId, String optName, boolean isAdmin) {
        this.id = id;
        this.type = type;
        this.discussId = discussId;
        this.msgId = msgId;
        this.newId = newId;
        this.content = content;
        this.userType = userType;
        this.personId = personId;
        this.name = name;
        this.toPersonId = toPersonId;
        this.toName = toName;
        this.time = time;
        this.unLook = unLook;
        this.voiceUrl = voiceUrl;
        this.voiceTime = voiceTime;
        this.optPersonId = optPersonId;
        this.optName = optName;
        this.isAdmin = isAdmin;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscussId() {
        return this.discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getUnLook() {
        return this.unLook;
    }

    public void setUnLook(boolean unLook) {
        this.unLook = unLook;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNewId() {
        return this.newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public DiscussChatRecord getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(DiscussChatRecord chatRecord) {
        this.chatRecord = chatRecord;
    }

    public String getVoiceUrl() {
        return this.voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceTime() {
        return this.voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getOptPersonId() {
        return this.optPersonId;
    }

    public void setOptPersonId(String optPersonId) {
        this.optPersonId = optPersonId;
    }

    public String getOptName() {
        return this.optName;
    }

    public void setOptName(String optName) {
        this.optName = optName;
    }

    @Bindable
    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        // Notifying BR.voicePlaying makes bound views re-read isVoicePlaying; none of the other
        // setters notify.
        notifyPropertyChanged(BR.voicePlaying);
    }

    public String getToPersonId() {
        return toPersonId;
    }

    public void setToPersonId(String toPersonId) {
        this.toPersonId = toPersonId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /*
    具体的显示逻辑
     */
    public String getContentStr() {
        // For COMMENT_DELETE the text depends only on toName and isAdmin, never on content. toName
        // "Li" with isAdmin true gives "回复Li:回复已被管理员撤回", while an empty toName with isAdmin false
        // gives "评论已被撤回".
        if (type == DiscussNewMessage.COMMENT_DELETE) { //评论删除
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(toName)) {
                builder.append("回复" + toName + ":" + "回复已被");
            } else {
                builder.append("评论已被");
            }
            if (isAdmin) {
                builder.append("管理员" + "撤回");
            } else {
                builder.append("撤回");
            }
            return builder.toString();
        } else if (type == DiscussNewMessage.COMMENT) { //评论
            // For COMMENT, a text reply to someone is prefixed with "回复" and toName. A voice reply
            // to someone shows only that prefix, because the voice carries the body. With an empty
            // toName, both cases fall through to content.
            if (TextUtils.isEmpty(voiceUrl)) {
                if (!TextUtils.isEmpty(toName)) {
                    return "回复" + toName + ":" + content;
                }
            } else {
                if (!TextUtils.isEmpty(getToName())) {
                    return "回复" + toName + ":";
                }
            }
            return content;
        }
        // Every other type, including MAIN_DELETE, PRAISE and PRAISE_DELETE, shows content
        // unchanged, and that may be null.
        return content;
    }


    public boolean getIsAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    //推送 主题删除
    public static final int MAIN_DELETE = 1;

    //推送   评论
    public static final int COMMENT = 2;

    //推送  点赞
    public static final int PRAISE = 3;

    //推送  评论删除
    public static final int COMMENT_DELETE = 4;

    //推送  点赞删除
    public static final int PRAISE_DELETE = 5;
}
