/*
 * Holds one message attachment's metadata, converts it to and from the JSON object carried inside
 * messages, and exposes its URL to Android data binding. getJson and parseJson form the JSON pair.
 * Their key names differ from the field names: attachName is fileName, attachUrl is url, fileExt
 * is ext, duration is time. attachId, msgId, discussId, commentId, localPath and attachAttr are
 * not part of that JSON, so they do not survive a round trip.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgAttachmentBean extends BaseObservable {
    public static final String LINK_EXT = "xhtml";

    private Long attachId;
    public String msgId;
    private String attachName;
    private String attachUrl;
    private String thumbUrl;
    private long duration;
    private long fileLength;
    private String fileExt;
    private String key;
    private String attachAttr;
    public String discussId;
    public long commentId;

    /**
     * 是否是腾讯云文件,用于发送是否是腾讯云文件
     */
    private boolean isTencentCloud;
    /**
     * 本地文件地址
     */
    private String localPath;

    public Long getAttachId() {
        return attachId;
    }

    public void setAttachId(Long attachId) {
        this.attachId = attachId;
    }

    @Bindable
    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
        // 数据绑定中 attachUrl 属性的 id
        notifyPropertyChanged(BR.attachUrl);
    }

    /**
     * Decided only by fileExt through MediaUtils, not by the URL or the name.
     */
    public boolean isImageType() {
        return MediaUtils.isSupportPic(fileExt);
    }

    /**
     * Only sets the extension to "jpg"; whether that counts as an image is still up to
     * MediaUtils.isSupportPic.
     */
    public void setImageType() {
        fileExt = "jpg";
    }

    public String getAttachAttr() {
        return attachAttr;
    }

    public void setAttachAttr(String attachAttr) {
        this.attachAttr = attachAttr;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isTencentCloud() {
        return isTencentCloud;
    }

    public void setTencentCloud(boolean tencentCloud) {
        isTencentCloud = tencentCloud;
    }

    /**
     * With org.json, putting a null value removes the key, so a null field is simply absent from
     * the result. For example, a null attachName produces no "fileName" entry.
     */
    public JSONObject getJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("fileName", attachName)
                .put("url", attachUrl)
                .put("ext", fileExt)
                .put("thumbUrl", thumbUrl)
                .put("fileLength", fileLength)
                .put("key", key)
                .put("time", duration)
                .put("thumbUrl", thumbUrl)
                .put("isTencentCloud",isTencentCloud);

        return jo;
    }

    /**
     * The opt* getters fill in defaults for missing keys: strings become "" rather than null,
     * numbers 0 and isTencentCloud false. The setAttachUrl call fires a change notice on an object
     * that has no observers yet.
     */
    public static MsgAttachmentBean parseJson(JSONObject jo) {
        MsgAttachmentBean mab = new MsgAttachmentBean();
        mab.setAttachUrl(jo.optString("url"));
        mab.setKey(jo.optString("key"));
        mab.setDuration(jo.optLong("time"));
        mab.setFileExt(jo.optString("ext"));
        mab.setThumbUrl(jo.optString("thumbUrl"));
        mab.setFileLength(jo.optLong("fileLength"));
        mab.setAttachName(jo.optString("fileName"));
        mab.setTencentCloud(jo.optBoolean("isTencentCloud"));
        return mab;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getLinkUrl() {
        if(!TextUtils.isEmpty(attachUrl) && !attachUrl.startsWith("http")) {
            return "https://" + attachUrl;
        }else {
            return attachUrl;
        }
    }

    /**
     * Falls back to the URL when the name is null or empty, so a link still has something to
     * display.
     */
    public String getLinkName() {
        if (!TextUtils.isEmpty(attachName)) {
            return attachName;
        } else {
            return attachUrl;
        }
    }
}
