/*
 * Fetches a discussion group's messages from the server page by page. Each response item becomes a
 * DiscussChatRecord with its attachments, comments and praises, and these are written into the
 * greenDAO tables. start() issues the first request with timestamp 0 and no sequence. Each
 * successful page then requests the next one from the last item's timestamp and sequence, until a
 * page holds 10 or fewer items or onDestory() has been called. loadEnd becomes true once the chain
 * stops, whether on the last page, a page-level failure or a network error, and the first stored
 * record of each page is posted on EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.GsonUtil;
import net.cylalix.app.eyu.tim.timApp.vo.DiscussMsgResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListRequest {
    //每次获取新消息的最大数量
    private final int MESSAGE_PAGE_SIZE = 15;
    /**
     * Group id used by start(); later pages reuse the discussId argument passed along the request
     * chain.
     */
    String discussId;
    /**
     * Set true when a request chain stops so other code can tell loading finished; it is written
     * on the io thread and never reset to false here.
     */
    public boolean loadEnd;
    /**
     * Only checked before asking for the next page; a response already in flight is still parsed
     * and stored.
     */
    public boolean isDestory;
    /**
     * Chooses the request type: 0 for an open discussion, otherwise 1 plus the current user's
     * personId.
     */
    boolean isOpenDiscussion;

    public MsgListRequest(String discussId, boolean isOpenDiscussion) {
        this.discussId = discussId;
        this.isOpenDiscussion = isOpenDiscussion;
    }

    /**
     * Starts the chain with timestamp 0 and a null msgSeq, and returns this so construction and
     * start can be chained.
     */
    public MsgListRequest start() {
        getDiscussMsgList(discussId, 0, null);
        return this;
    }


    /**
     * Stops further paging only; it does not cancel the HTTP call already subscribed.
     */
    public void onDestory() {
        this.isDestory = true;
    }

    /**
     * Requests one page on the io scheduler, and with no observeOn the result is handled on that
     * thread in doOnNext, which may call this method again with the last item's timestamp and
     * msgSeq to fetch the next page.
     */
    public void getDiscussMsgList(String discussId, long timestamp, String msgSeq) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", discussId);
        map.put("count", MESSAGE_PAGE_SIZE);
        map.put("msgSeq", msgSeq);
        map.put("timestamp", timestamp);
        if (isOpenDiscussion) {
            map.put("type", 0);
        } else {
            map.put("type", 1);
            map.put("personId", EyuApplication.I.getJyUser().getPersonid());
        }
        HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL).getDiscussMsgList(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        String response;
                        List<DiscussChatRecord> msgList = null;
                        String selfId;
                        List<DiscussMsgResponse> responseBeanList = null;
                        try {
                            // The body can be read only once; any failure from here on that is
                            // outside the per-item try lands in the outer catch, which logs it and
                            // marks loadEnd.
                            response = result.string();
                            selfId = EyuApplication.I.getJyUser().getPersonid();
                            JSONObject rspJS = new JSONObject(response);
                            String code = rspJS.optString("code");
                            String rspOK = "000000";
                            // Any code other than "000000" aborts the whole page with the server's
                            // desc as the message, so nothing is stored and paging stops.
                            if (!rspOK.equals(code)) {
                                throw new Exception(rspJS.optString("desc"));
                            }
                            DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                            DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
                            DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
                            DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();
                            msgList = new ArrayList<>();
                            // A null list skips the loop but still reaches the paging check, which
                            // then stops because it needs a non-null list.
                            responseBeanList = GsonUtil.parseJsonList(rspJS.optString("data"), DiscussMsgResponse.class);
                            if (responseBeanList != null) {
                                for (int i = 0; i < responseBeanList.size(); i++) {
                                    // Each item has its own try, so a malformed item is logged and
                                    // skipped while the rest of the page is still stored.
                                    try {
                                        DiscussMsgResponse msgResponse = responseBeanList.get(i);
                                        // Items without a sequence or body are skipped before any
                                        // database work, but they still count toward the item
                                        // count used by the paging check.
                                        if (TextUtils.isEmpty(msgResponse.msgSeq) || TextUtils.isEmpty(msgResponse.msgBody)) {
                                            continue;
                                        }
                                        DiscussChatRecord discussChatRecord = new DiscussChatRecord();
                                        discussChatRecord.setDiscussId(discussId);
                                        discussChatRecord.setMsgType(5);
                                        discussChatRecord.setState(13);
                                        discussChatRecord.setMsgId(msgResponse.msgSeq);
                                        // Server times are in seconds and records keep
                                        // milliseconds, e.g. 1,234 becomes 1,234,000.
                                        discussChatRecord.setTime(msgResponse.msgTimeStamp * 1000L);
                                        discussChatRecord.setPersonId(msgResponse.getPersonId());
                                        discussChatRecord.setName(msgResponse.name);
                                        discussChatRecord.setLikeCount(msgResponse.praiseNum);
                                        discussChatRecord.setCommentNum(msgResponse.commentNum);


                                        // A deleted item is never stored as a new record; only an
                                        // existing local row with the same discussId and msgId is
                                        // changed, and only when it is not already type 6, so
                                        // seeing the page again does not rebuild its tip text.
                                        if (msgResponse.isDelete()) {//消息被撤回，不做其他操作
                                            discussChatRecord.setMsgType(6);
                                            DiscussChatRecord deleteRecord = discussChatRecordDao.queryBuilder()
                                                    .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId),
                                                            DiscussChatRecordDao.Properties.MsgId.eq(msgResponse.msgSeq)).unique();
                                            if (deleteRecord != null && deleteRecord.getMsgType() != 6) {
                                                deleteRecord.setMsgType(6);
                                                // The tip is built from the deleting person
                                                // (dpersonId, dname) and the message's own author id
                                                // and name.
                                                String recallTipMsg = DiscussChatRecord.
                                                        getRecallTipMsg(msgResponse.dpersonId, msgResponse.dname,
                                                                discussChatRecord.getPersonId(), discussChatRecord.getName());
                                                deleteRecord.setSysContent(recallTipMsg, true);
                                            }
                                            continue;
                                        }
                                        // msgBody is a JSON array of elements; each element may
                                        // overwrite the content or the attachment list, so when
                                        // two elements set the same field the later one wins.
                                        JSONArray mainMsgJS = new JSONArray(msgResponse.msgBody);
                                        if (mainMsgJS != null) {
                                            for (int j = 0; j < mainMsgJS.length(); j++) {
                                                JSONObject mainMsgItemJS = mainMsgJS.optJSONObject(j);
                                                String msgType = mainMsgItemJS.optString("MsgType");
                                                JSONObject contentJS = mainMsgItemJS.optJSONObject("MsgContent");
                                                switch (msgType) {
                                                    // Sound elements set nothing, so a message made only
                                                    // of them is dropped by the empty check below.
                                                    case "TIMSoundElem":

                                                        break;
                                                    case "TIMTextElem":
                                                        //文本消息
                                                        discussChatRecord.setContent(contentJS.optString("Text"));
                                                        break;
                                                    case "TIMCustomElem":
                                                        //自定消息
                                                        String dataStr = contentJS.optString("Data");
                                                        try {
                                                            JSONObject dataObj = new JSONObject(dataStr);

                                                            int userAction = dataObj.optInt("userAction");
                                                            String actionParam = dataObj.optString("actionParam");
                                                            // For TYPE_DISCUSS_MAIN, actionParam holds a Title
                                                            // used as content and a Files array turned into
                                                            // attachments tagged with this msgId and discussId.
                                                            if (userAction == CustomMessage.TYPE_DISCUSS_MAIN) {
                                                                if (actionParam != null) {
                                                                    JSONObject fileObj = new JSONObject(actionParam);
                                                                    discussChatRecord.setContent(fileObj.optString("Title"));
                                                                    JSONArray fileArray = fileObj.optJSONArray("Files");
                                                                    List<MsgAttachmentBean> fileList = new ArrayList<>();
                                                                    if (fileArray != null) {
                                                                        for (int k = 0; k < fileArray.length(); k++) {
                                                                            MsgAttachmentBean bean = MsgAttachmentBean.parseJson(fileArray.getJSONObject(k));
                                                                            bean.setMsgId(discussChatRecord.getMsgId());
                                                                            bean.setDiscussId(discussId);
                                                                            fileList.add(bean);
                                                                        }
                                                                    }
                                                                    discussChatRecord.setAttachmentList(fileList);
                                                                }
                                                            } else if (userAction == CustomMessage.TYPE_LOOK
                                                                    || userAction == 0) {
                                                                // Logged only, leaving content and attachments
                                                                // empty, so such a message is dropped later unless
                                                                // another element filled them.
                                                                Log.d("userAction == " + userAction);
                                                            } else if (userAction == CustomMessage.TYPE_RESOURCE) {
                                                                // TYPE_RESOURCE yields a single attachment built
                                                                // from the converted bean; a null result leaves the
                                                                // record unchanged.
                                                                GuidanceExtraBean guidanceExtraBean = CustomMessage.convertToGuidanceExtraBean(actionParam);
                                                                if (guidanceExtraBean != null) {
                                                                    List<MsgAttachmentBean> fileList = new ArrayList<>();
                                                                    MsgAttachmentBean bean = new MsgAttachmentBean();
                                                                    bean.setMsgId(discussChatRecord.getMsgId());
                                                                    bean.setDiscussId(discussId);
                                                                    bean.setAttachUrl(guidanceExtraBean.getFileUrl());
                                                                    bean.setKey(guidanceExtraBean.getResourceId());
                                                                    bean.setFileExt(guidanceExtraBean.getResourceExt());
                                                                    bean.setFileLength(guidanceExtraBean.getResourceSize());
                                                                    bean.setAttachName(guidanceExtraBean.getResourceName());
                                                                    fileList.add(bean);
                                                                    discussChatRecord.setAttachmentList(fileList);
                                                                }
                                                            } else {
                                                                // Any other userAction marks the record type 1,
                                                                // which lets it pass the empty check even with no
                                                                // content.
                                                                discussChatRecord.setMsgType(1);
                                                            }
                                                        } catch (Exception e) {

                                                        }
                                                        break;
                                                    case "TIMImageElem":
                                                        // Only the first ImageInfoArray entry is kept and
                                                        // its extension is fixed to jpg; an absent or empty
                                                        // array still replaces the attachment list with an
                                                        // empty one.
                                                        JSONArray imgArray = contentJS.optJSONArray("ImageInfoArray");
                                                        List<MsgAttachmentBean> pictureList = new ArrayList<>();
                                                        if (!EmptyUtils.isEmpty(imgArray)) {
                                                            JSONObject imgObj = imgArray.getJSONObject(0);
                                                            MsgAttachmentBean bean = new MsgAttachmentBean();
                                                            bean.setFileExt("jpg");
                                                            bean.setFileLength(imgObj.optLong("Size"));
                                                            bean.setAttachUrl(imgObj.optString("URL"));
                                                            pictureList.add(bean);
                                                        }
                                                        discussChatRecord.setAttachmentList(pictureList);
                                                        break;
                                                }
                                            }
                                        }
                                        // A record is kept only if it has content, attachments or
                                        // type 1; e.g. a body with a single sound element fails
                                        // all three and is skipped.
                                        if (TextUtils.isEmpty(discussChatRecord.getContent())
                                                && EmptyUtils.isEmpty(discussChatRecord.getAttachmentList())
                                                && discussChatRecord.getMsgType() != 1) {
                                            continue;
                                        }
                                        // Runs before the inserts below, so the comment and praise
                                        // rows written next are not touched by it.
                                        DiscussDbOperate.deleteAllPraiseAndComment(discussChatRecord);
                                        // Comments get this discussion, state 13 and the message's
                                        // msgSeq, and their createTime is scaled from seconds to
                                        // milliseconds before the batch insert.
                                        if (msgResponse.comments != null && msgResponse.comments.size() > 0) {
                                            for (DiscussCommentBean bean : msgResponse.comments) {
                                                bean.setDiscussId(discussId);
                                                bean.setState(13);
                                                bean.setMsgId(msgResponse.msgSeq);
                                                bean.setCreateTime(bean.getCreateTime() * 1000L);
                                            }
                                            discussChatRecord.setCommentList(msgResponse.comments);
                                            discussCommentBeanDao.insertOrReplaceInTx(msgResponse.comments);
                                        }
                                        if (msgResponse.praises != null && msgResponse.praises.size() > 0) {
                                            for (DiscussPraiseBean bean : msgResponse.praises) {
                                                bean.setDiscussId(discussId);
                                                bean.setToMsgId(msgResponse.msgSeq);
                                                bean.setCreateTime(bean.getCreateTime() * 1000L);
                                                // hasPraise becomes true if any praise comes from
                                                // the current user, compared by personId.
                                                if (!TextUtils.isEmpty(bean.getPersonId()) && bean.getPersonId().equals(selfId)) {
                                                    discussChatRecord.setHasPraise(true);
                                                }
                                            }
                                            discussPraiseBeanDao.insertOrReplaceInTx(msgResponse.praises);
                                            discussChatRecord.setLikeList(msgResponse.praises);
                                        }
                                        // insertOrReplace overwrites a row with the same key, so
                                        // fetching a page again does not add second copies of
                                        // those rows.
                                        discussChatRecordDao.insertOrReplace(discussChatRecord);
                                        msgList.add(discussChatRecord);
                                    } catch (Exception e) {
                                        Log.d("解析讨论列表异常：" + e.getMessage());
                                    }
                                }
                            }
                            if (msgList != null && msgList.size() > 0) {
                                // Only the first stored record of the page is posted, with the tag
                                // query_new_discuss_msg; a page with nothing stored posts nothing.
                                EventBus.getDefault().post(new EventMsg(msgList.get(0), "query_new_discuss_msg"));
                            }
                            // More than 10 raw items, skipped ones included, means another page is
                            // requested; e.g. 15 items continue from the 15th item's timestamp and
                            // msgSeq, while 10 end the chain. The return keeps loadEnd false while
                            // the next request runs.
                            if (!isDestory && responseBeanList != null && responseBeanList.size() > 10) {
                                DiscussMsgResponse message = responseBeanList.get(responseBeanList.size() - 1);
                                getDiscussMsgList(discussId, message.msgTimeStamp, message.msgSeq);
                                return;
                            }
                        } catch (Exception e) {
                            Log.d("获取新讨论列表异常：" + e.getMessage());
                        }
                        // Reached when the chain ends on this page or after any page-level
                        // exception.
                        loadEnd = true;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A network or subscriber error ends loading the same way, with no retry.
                        loadEnd = true;
                    }
                });
    }


}
