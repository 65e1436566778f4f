/*
 * One instance sends one comment. request decides whether a voice comment still needs uploading,
 * and uploadVoice calls send only after the upload succeeds. send posts the comment's fields as a
 * map to the discuss service and parses the reply. Every result reaches callBack.doNext either as
 * the updated DiscussCommentBean or as an error string, so callers must tell them apart by type.
 * The bean passed in is changed in place.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.tencent.cos.xml.transfer.COSXMLTask;

/**
 * 发送一条讨论评论。语音评论的内容还是本地录音路径时先上传到腾讯云，再把上传后的文件名作为评论内容
 * 提交给服务器。成功时回调收到补上服务器评论 id、状态为 13 的评论；失败时回调收到错误说明。评论由
 * 服务器随后推送下来时入库，这里不写数据库。
 */
public class CommentRequest {
    private final Context context;
    private final String discussId;
    private final DiscussCommentBean comment;
    /**
     * request sets this before any asynchronous work starts; the upload and HTTP callbacks read
     * it.
     */
    private ChatUtils.CallBack<Object> callBack;

    public CommentRequest(Context context, String discussId, DiscussCommentBean comment) {
        this.context = context;
        this.discussId = discussId;
        this.comment = comment;
    }

    public void request(ChatUtils.CallBack<Object> callBack) {
        this.callBack = callBack;
        String voicePath = comment.getComment();
        if (comment.getCommentType() == 2 && !TextUtils.isEmpty(voicePath)
                && !voicePath.startsWith("http://") && !voicePath.startsWith("https://")) {
            uploadVoice(voicePath);
        } else {
            send();
        }
    }

    private void uploadVoice(String voicePath) {
        TencentCloudUploadUtils.uploadFile(voicePath, context, "group", new TencentCloudUploadUtils.CosXmlListener() {
            @Override
            public void start(COSXMLTask task) {

            }

            @Override
            public void progress(long progress, long total) {

            }

            @Override
            public void success(String fileName, Object obj) {
                // The server receives the uploaded file name in the comment field, not the local
                // path.
                comment.setComment(fileName);
                send();
            }

            @Override
            public void fail(Throwable cause) {
                // An upload failure reports a string, and send is never called.
                callBack.doNext("语音上传失败");
            }

            @Override
            public void complete() {

            }
        });
    }

    private void send() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", discussId);
        // The bean's message id is sent under the key msgSeq.
        map.put("msgSeq", comment.getMsgId());
        map.put("comment", comment.getComment());
        map.put("commentType", comment.getCommentType());
        map.put("personId", comment.getPersonId());
        map.put("name", comment.getName());
        map.put("usertype", comment.getUsertype());
        map.put("toPersonId", comment.getToPersonId());
        map.put("toName", comment.getToName());
        map.put("voiceTime", comment.getVoiceTime());
        // The request runs on the io scheduler and the reply is handled on the main thread, so
        // callBack.doNext from this chain runs on the main thread.
        HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL).commentMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            // Only the code "000000" counts as success. Any other code reports the
                            // server's desc, or the default text when desc is empty.
                            if (!"000000".equals(rspJS.optString("code"))) {
                                callBack.doNext(TextUtils.isEmpty(rspJS.optString("desc")) ? "评论失败" : rspJS.optString("desc"));
                                return;
                            }
                            JSONObject dataJS = rspJS.optJSONObject("data");
                            // Two reply shapes are accepted: data as an object holding commentid,
                            // or data as a plain string that is itself the id. optString yields ""
                            // when the key is missing.
                            comment.setCommentId(dataJS != null ? dataJS.optString("commentid") : rspJS.optString("data"));
                            comment.setState(13);
                            callBack.doNext(comment);
                        } catch (Exception e) {
                            callBack.doNext("评论失败");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base handling runs first, and then the caller gets the failure
                        // string.
                        super.onError(t);
                        callBack.doNext("评论失败");
                    }
                });
    }
}
