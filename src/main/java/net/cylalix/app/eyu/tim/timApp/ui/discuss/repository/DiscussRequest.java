/*
 * Sends one discussion post as a Tencent IM custom group message, first uploading any attachments
 * that still point to local paths. request stores the listener and starts a loop: startRequest
 * uses the shared upload_pos cursor to pick the next local attachment, and uploadAtt sends it
 * through TencentCloudUploadUtils and calls startRequest again on success. Once no local
 * attachments remain, sendMsg builds the JSON payload and the offline push settings. On success or
 * failure the record's state is updated, the record is saved through DiscussDbOperate, and an
 * EventBus message keyed by the local message id is posted.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.EmoticonUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussRequest {
    DiscussChatRecord record;
    String identify;
    String groupName;
    Context context;
    JyUser jyUser;
    TIMConversation conversation;
    Listener listener;

    /**
     * Index of the attachment being uploaded; -1 means none, so the first scan starts at index 0,
     * and startRequest sets it back to -1 once no local attachment remains.
     */
    int upload_pos = -1;

    public interface Listener {
        void success(DiscussChatRecord chatRecord);

        void fail(int code, String msg);
    }

    /**
     * The group conversation and the logged-in user are captured once here; sendMsg reads jyUser
     * for the sender fields.
     */
    public DiscussRequest(Context context, String identify, String groupName, DiscussChatRecord msg) {
        this.record = msg;
        this.identify = identify;
        this.groupName = groupName;
        this.context = context;
        this.conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, identify);
        this.jyUser = EyuApplication.I.getJyUser();
    }

    public void request(Listener listener) {
        this.listener = listener;
        startRequest();
    }

    private void startRequest() {
        upload_pos = getNextUnUploadAttachment();
        if (upload_pos >= 0)
            uploadAtt();
        else {
            sendMsg();
        }
    }

    private int getNextUnUploadAttachment() {
        int number = -1;
        if (record.getAttachmentList() == null || record.getAttachmentList().size() == 0) {
            return -1;
        }
        for (int i = upload_pos + 1; i < record.getAttachmentList().size(); i++) {
            if (i >= 0) {
                MsgAttachmentBean msgAttachmentBean = record.getAttachmentList().get(i);
                if (!TextUtils.isEmpty(msgAttachmentBean.getAttachUrl()) && (!msgAttachmentBean.getAttachUrl().startsWith("https://") && !msgAttachmentBean.getAttachUrl().startsWith("http://"))) {
                    number = i;
                    break;
                }
            }
        }
        return number;
    }

    private void uploadAtt() {
        MsgAttachmentBean msgAttachmentBean = record.getAttachmentList().get(upload_pos);

        TencentCloudUploadUtils.uploadFile(msgAttachmentBean.getAttachUrl(), context, "group", new TencentCloudUploadUtils.CosXmlListener() {
            @Override
            public void start(COSXMLTask task) {

            }

            @Override
            public void progress(long progress, long total) {

            }

            @Override
            public void success(String fileName, Object obj) {
                // The local path is replaced by the uploaded name before startRequest rescans, so
                // sendMsg serializes the uploaded names.
                msgAttachmentBean.setAttachUrl(fileName);
                startRequest();
            }

            @Override
            public void fail(Throwable cause) {
                // A failed upload stops the chain and later attachments are not tried. The record
                // gets state 12, the listener gets code -10, and the record is saved as a failed
                // item.
                record.setState(12);
                if (listener != null)
                    listener.fail(-10, cause == null ? "" : cause.getMessage());
                ToastUtil.showToast("文件上传失败");
                DiscussDbOperate.add(record);
                EventBus.getDefault().post(new EventMsg(record.getMsgId(), "discuss_msg_send_fail"));

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * The post goes out as a custom element whose data is JSON holding userAction and actionParam.
     * actionParam is the inner object serialized again as a string, so a receiver has to parse it
     * twice.
     */
    public void sendMsg() {
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        try {
            JSONObject jsonObject = new JSONObject();

            if (record.getAttachmentList() != null && record.getAttachmentList().size() > 0) {
                JSONArray fileJsonArray = new JSONArray();
                for (int i = 0; i < record.getAttachmentList().size(); i++) {
                    fileJsonArray.put(record.getAttachmentList().get(i).getJson());
                }
                jsonObject.put("Files", fileJsonArray);
            }

            jsonObject.put("Title", record.getContent());
            jsonObject.put("UserId", jyUser.getPersonid());
            jsonObject.put("UserType", jyUser.getUsertype());
            jsonObject.put("UserName", jyUser.getName());

            JSONObject json = new JSONObject();
            json.put("userAction", CustomMessage.TYPE_DISCUSS_MAIN);
            json.put("actionParam", jsonObject.toString());

            customElem.setData(json.toString().getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        message.addElement(customElem);

        try {
            JSONObject jsonObject1 = new JSONObject();
            // The push extension payload has the shape {"TIM":{"type":2,"id":<group id>}}.
            JSONObject j = new JSONObject();
            j.put("type", 2);
            j.put("id", identify);
            jsonObject1.put("TIM", j);

            String name = jyUser.getName();
            String summary = translateMsg(message);
            String description = name + "(" + groupName + ")" + ":" + (summary == null ? "" : summary);
            String title = groupName;
            // The description is cut to 35 characters: name Ann, group Math and a 40-character
            // summary give 10 + 40 = 50 characters, which are cut to 35.
            if (!EmptyUtils.isEmpty(description) && description.length() > 35) {
                description = description.substring(0, 35);
            }

            TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings()
                    .setDescr(description)
                    .setExt(jsonObject1.toString().getBytes())
                    .setEnabled(true)
                    .setAndroidSettings(new TIMMessageOfflinePushSettings.AndroidSettings()
                            .setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal)
                            .setTitle(title));
            message.setOfflinePushSettings(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                record.setState(12);
                if (listener != null)
                    listener.fail(i, s);
                // Error 6002 gets its own toast text; every failure marks the record with state
                // 12, saves it and posts the fail event.
                if (i == 6002) {
                    ToastUtil.showToast(context, "发送失败：您输入的内容太长了");
                } else
                    ToastUtil.showToast(context, "发送失败");
                DiscussDbOperate.add(record);
                EventBus.getDefault().post(new EventMsg(record.getMsgId(), "discuss_msg_send_fail"));

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // The rewrite below runs only when a listener is set. The stored row is deleted
                // while it still has its local msgId. The record is then marked state 13, given
                // the server sequence as its msgId and a millisecond time (seconds times 1000),
                // and saved again. The event carries the local msgId captured first, so
                // subscribers can match the pending item.
                MessageEvent.getInstance().onNewMessage(timMessage);
                String msgId = record.getMsgId();
                if (listener != null) {
                    DiscussDbOperate.delete(record);
                    record.setState(13);
                    record.setMsgId(timMessage.getSeq() + "");
                    record.setTime(timMessage.timestamp() * 1000L);
                    DiscussDbOperate.add(record);
                    listener.success(record);
                }
                EventBus.getDefault().post(new EventMsg(msgId, "discuss_msg_send_success"));
            }
        });
    }

    /**
     * Summary text for the push description, taken from the outgoing message with emoji
     * placeholders expanded; it is null when the summary is empty.
     */
    private String translateMsg(TIMMessage timMessage) {
        Message msg = MessageFactory.getMessage(timMessage);
        String s = msg.getSummary();
        s = replaceEmoji(s);
        return s;
    }

    /**
     * Placeholder numbers are 1-based: [emoji_3] maps to emoticonDataS[2], and numbers outside the
     * table are left as written.
     */
    private String replaceEmoji(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // replaces [emoji_N] placeholders with the matching emoticon text
        String regex = "\\[emoji_(\\d+)\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        List<String> emojis = new ArrayList<>();
        List<Integer> names = new ArrayList<>();
        while (m.find()) {
            try {
                String emoji = s.substring(m.start(), m.end());
                String[] temp = emoji.replace("[", "").replace("]", "").split("_");
                emojis.add(emoji);
                names.add(Integer.parseInt(temp[1]) - 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < names.size(); i++) {
            Integer name = names.get(i);
            if (name < 0 || name >= EmoticonUtil.emoticonDataS.length) {
                continue;
            }
            // String.replace swaps every copy at once, so a placeholder that appears twice is
            // fully replaced on its first pass and the second pass finds nothing.
            s = s.replace(emojis.get(i), EmoticonUtil.emoticonDataS[name]);
        }
        return s;
    }
}
