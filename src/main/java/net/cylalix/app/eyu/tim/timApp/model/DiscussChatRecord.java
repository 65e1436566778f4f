/*
 * Holds one main message of a class discussion together with its comments and likes in memory, and
 * keeps the bound counters in step with those lists. The add and remove methods for likes and
 * comments change the list, adjust likeCount or commentNum through their notifying setters and
 * then notify the list property, so a bound view refreshes without a reload. Duplicates are found
 * by server id. The static praise, deletePraise, deleteMsg and deleteComment methods send requests
 * to the discussion service on an io thread and read the JSON reply on the main thread. On success
 * they update the local database and report through a callback.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 课堂讨论里的一条主消息（或一条系统提示，msgType 6）。按 discussId + msgId 定位，msgId 发送成功后是
 * IM 消息的 seq。state：11 发送中，12 发送失败，13 已发送。评论列表和点赞列表只在内存里，由列表页从
 * 数据库或服务器装入；点赞数、评论数、是否点过赞和状态的变化会通知数据绑定刷新界面。
 */
public class DiscussChatRecord extends BaseObservable {

    private Long id;

    private String discussId;//讨论组id

    private String msgId;//消息id，发送成功后为IM消息seq

    private int msgType;//6 表示系统提示

    private String personId;//发送人id

    private String name;//发送人姓名

    private String userType;//发送人用户类型

    private String content;//文字内容

    private String sysContent;//系统提示内容

    /**
     * Send time in milliseconds: getAttachTipStr passes it to SimpleDateFormat.format(Object),
     * which treats a Number as epoch milliseconds.
     */
    private long time;

    /**
     * Drives isSendSuccess. Any value other than 11 or 12, including the default 0, counts as
     * sent.
     */
    private int state;

    /**
     * Not derived from likeList.size(). The count can be set while likeList is still null, and
     * addPraise and the remove methods only move it by one.
     */
    private int likeCount;

    /**
     * Maintained by the comment methods in the same way as likeCount, not computed from
     * commentList, which stays null until it is set or first added to.
     */
    private int commentNum;

    /**
     * Switched only when the like being added or removed belongs to the current user, as decided
     * by isMine.
     */
    private boolean hasPraise;//当前用户是否点过赞

    /**
     * Scanned in list order by getFirstImgAttach, and set to null when the message is recalled.
     */
    private List<MsgAttachmentBean> attachmentList;

    /**
     * 以下两项不入库。
     */
    private List<DiscussCommentBean> commentList;

    /**
     * Created lazily by addPraise. A null list is treated as empty by getPraiseBean and both
     * removePraise methods.
     */
    private List<DiscussPraiseBean> likeList;

    public DiscussChatRecord() {
    }

    /**
     * Takes every stored field. commentList and likeList are not parameters and start null until
     * they are set or added to.
     */
    public DiscussChatRecord(Long id, String discussId, String msgId, int msgType, String personId, String name,
                             String userType, String content, String sysContent, long time, int state, int likeCount,
                             int commentNum, boolean hasPraise, List<MsgAttachmentBean> attachmentList) {
        this.id = id;
        this.discussId = discussId;
        this.msgId = msgId;
        this.msgType = msgType;
        this.personId = personId;
        this.name = name;
        this.userType = userType;
        this.content = content;
        this.sysContent = sysContent;
        this.time = time;
        this.state = state;
        this.likeCount = likeCount;
        this.commentNum = commentNum;
        this.hasPraise = hasPraise;
        this.attachmentList = attachmentList;
    }

    /**
     * 发送中（11）和发送失败（12）以外都算发送成功。
     */
    public boolean isSendSuccess() {
        // Example: state 13 or 0 gives true; 11 or 12 gives false.
        return state != 11 && state != 12;
    }

    /**
     * 播放音频附件时显示的提示：发送人和发送时间，例如 "张三 05-12 09:30"。
     */
    public String getAttachTipStr() {
        // The pattern leaves out the year and formats in the device's default time zone.
        String timeStr = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time);
        // A null or empty name drops both the name and the separating space, leaving only the
        // time, e.g. "05-12 09:30".
        return (TextUtils.isEmpty(name) ? "" : name + " ") + timeStr;
    }

    /**
     * 第一张图片附件的地址，没有图片附件时为 null。
     */
    public String getFirstImgAttach() {
        // When several images are attached, list order alone decides which URL is returned.
        if (attachmentList != null) {
            for (MsgAttachmentBean bean : attachmentList) {
                if (bean.isImageType()) {
                    return bean.getAttachUrl();
                }
            }
        }
        return null;
    }

    /**
     * 撤回提示：撤回人是当前用户时称"你"；撤回别人的消息时带上原发送人。
     */
    public static String getRecallTipMsg(String optPersonId, String optName, String personId, String name) {
        // With no current user, myId stays null and neither party is ever rendered as "你".
        JyUser jyUser = EyuApplication.I.getJyUser();
        String myId = jyUser == null ? null : jyUser.getPersonid();
        String opt = (myId != null && myId.equals(optPersonId)) ? "你" : optName;
        // The short form is used when the original sender is unknown or is the one recalling.
        // Example: myId "m", optPersonId "m", personId "p", name "B" skips this branch and yields
        // "你撤回了B的一条消息".
        if (TextUtils.isEmpty(personId) || personId.equals(optPersonId)) {
            return opt + "撤回了一条消息";
        }
        String owner = (myId != null && myId.equals(personId)) ? "你" : name;
        return opt + "撤回了" + owner + "的一条消息";
    }

    /**
     * 当前用户在这条消息上的点赞，没有时为 null。
     */
    public DiscussPraiseBean getPraiseBean(String userId) {
        // Matches by person id and returns the first such like. A null list or a null userId gives
        // null.
        if (likeList != null && userId != null) {
            for (DiscussPraiseBean bean : likeList) {
                if (userId.equals(bean.getPersonId())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 加入一条点赞；同一个 praiseId 已在列表里时不重复计数。
     */
    public void addPraise(DiscussPraiseBean praiseBean) {
        if (likeList == null) {
            likeList = new ArrayList<>();
        }
        // The duplicate check uses the server praise id only. An incoming praise whose praiseId is
        // null never matches and is always appended.
        for (DiscussPraiseBean bean : likeList) {
            if (bean.getPraiseId() != null && bean.getPraiseId().equals(praiseBean.getPraiseId())) {
                return;
            }
        }
        likeList.add(praiseBean);
        // Only the current user's own like turns hasPraise on; likes from others change just the
        // count.
        if (isMine(praiseBean.getPersonId())) {
            setHasPraise(true);
        }
        // Example: likeCount 3 becomes 4. The setter notifies the count before the list
        // notification below.
        setLikeCount(likeCount + 1);
        notifyPropertyChanged(BR.likeList);
    }

    /**
     * 按服务器点赞 id 去掉一条点赞（收到取消点赞的推送时）。
     */
    public void removePraise(String praiseId) {
        if (likeList == null || praiseId == null) {
            return;
        }
        // The loop returns right after the nested removal, so the list is never read again by this
        // iteration after it changes.
        for (DiscussPraiseBean bean : likeList) {
            if (praiseId.equals(bean.getPraiseId())) {
                removePraise(bean);
                return;
            }
        }
    }

    public void removePraise(DiscussPraiseBean praiseBean) {
        // Removal is by reference, since DiscussPraiseBean defines no equals. When the bean is not
        // in the list, nothing changes, not even the count.
        if (likeList != null && likeList.remove(praiseBean)) {
            if (isMine(praiseBean.getPersonId())) {
                setHasPraise(false);
            }
            // Math.max keeps the count at zero if it was already 0 when a listed like is removed.
            setLikeCount(Math.max(0, likeCount - 1));
            notifyPropertyChanged(BR.likeList);
        }
    }

    /**
     * 加入一条评论。同一个 commentId 已在列表里时替换它（自己发出的评论再收到推送），不重复计数。
     */
    public void addCommentRecord(DiscussCommentBean commentBean) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        // Matching by commentId replaces the entry at the same position and leaves commentNum
        // unchanged. Entries with a null commentId never match.
        for (int i = 0; i < commentList.size(); i++) {
            String commentId = commentList.get(i).getCommentId();
            if (commentId != null && commentId.equals(commentBean.getCommentId())) {
                commentList.set(i, commentBean);
                notifyPropertyChanged(BR.commentList);
                return;
            }
        }
        commentList.add(commentBean);
        // Only a new comment raises the count, e.g. commentNum 2 becomes 3.
        setCommentNum(commentNum + 1);
        notifyPropertyChanged(BR.commentList);
    }

    /**
     * 删除自己的一条评论：从列表去掉，已入库的同时从数据库删除。
     */
    public void deleteCommentRecord(DiscussCommentBean commentBean) {
        // Removal is by reference, since DiscussCommentBean defines no equals, so the exact
        // instance held in the list must be passed.
        if (commentList != null && commentList.remove(commentBean)) {
            setCommentNum(Math.max(0, commentNum - 1));
            notifyPropertyChanged(BR.commentList);
        }
        // The database delete runs whenever the bean has a row id, even if the bean was not found
        // in the list.
        if (commentBean.getId() != null) {
            DiscussDbOperate.delete(commentBean);
        }
    }

    /**
     * 按评论 id 去掉一条评论（收到评论撤回的推送时，数据库已由推送处理）。
     */
    public void removeCommentRecord(String commentId) {
        if (commentList == null || commentId == null) {
            return;
        }
        for (DiscussCommentBean bean : commentList) {
            if (commentId.equals(bean.getCommentId())) {
                // Removing inside the for-each works only because the method returns immediately
                // afterwards. Continuing the loop would throw ConcurrentModificationException.
                commentList.remove(bean);
                setCommentNum(Math.max(0, commentNum - 1));
                notifyPropertyChanged(BR.commentList);
                return;
            }
        }
    }

    private static boolean isMine(String personId) {
        // False when getJyUser returns no user or when personId is null.
        JyUser jyUser = EyuApplication.I.getJyUser();
        return jyUser != null && personId != null && personId.equals(jyUser.getPersonid());
    }

    /**
     * 点赞。成功时 callBack 收到补上服务器点赞 id 并已入库的 praiseBean，失败时收到错误说明。
     */
    public static void praise(DiscussPraiseBean praiseBean, ChatUtils.CallBack<Object> callBack) {
        // callBack receives an Object: a String error text on failure or the praise bean on
        // success, so handlers must check its type. Request fields come straight from the bean,
        // which must already carry discussId, toMsgId and the liker's details.
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", praiseBean.getDiscussId());
        map.put("msgSeq", praiseBean.getToMsgId());
        map.put("personId", praiseBean.getPersonId());
        map.put("name", praiseBean.getName());
        map.put("usertype", praiseBean.getUsertype());
        // The request runs on an io thread and the reply is handled on the Android main thread, so
        // both the database write and callBack run there.
        HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL).praiseMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            // Any code other than "000000" is a failure. The server's desc is
                            // passed on, or a default text when desc is empty.
                            if (!"000000".equals(rspJS.optString("code"))) {
                                callBack.doNext(TextUtils.isEmpty(rspJS.optString("desc")) ? "点赞失败" : rspJS.optString("desc"));
                                return;
                            }
                            JSONObject dataJS = rspJS.optJSONObject("data");
                            // The id is read from data.praiseid, or from data itself when data is
                            // not a JSON object. For example, {"data":{"praiseid":"9"}} and
                            // {"data":"9"} both set "9".
                            praiseBean.setPraiseId(dataJS != null ? dataJS.optString("praiseid") : rspJS.optString("data"));
                            // The creation time comes from the local clock in milliseconds, not
                            // from the server.
                            praiseBean.setCreateTime(System.currentTimeMillis());
                            // The bean is stored before callBack runs, so a handler that reads the
                            // database already finds it.
                            DiscussDbOperate.add(praiseBean);
                            callBack.doNext(praiseBean);
                        } catch (Exception e) {
                            callBack.doNext("点赞失败");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first; callBack then gets the default failure text.
                        super.onError(t);
                        callBack.doNext("点赞失败");
                    }
                });
    }

    /**
     * 取消点赞，成功时同时从数据库删除这条点赞。
     */
    public static void deletePraise(DiscussPraiseBean praiseBean, ChatUtils.CallBack<Boolean> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", praiseBean.getDiscussId());
        map.put("msgSeq", praiseBean.getToMsgId());
        // Sends the server praise id, which praise fills in on success, so the bean must carry
        // that id.
        map.put("praiseid", praiseBean.getPraiseId());
        map.put("personId", praiseBean.getPersonId());
        // what 1 selects the delete-praise endpoint. The local row is deleted only after the
        // server confirms.
        request(map, 1, success -> {
            if (success) {
                DiscussDbOperate.delete(praiseBean);
            }
            callBack.doNext(success);
        });
    }

    /**
     * 撤回一条主消息，成功时它变成撤回提示并写回数据库。
     */
    public static void deleteMsg(DiscussChatRecord record, ChatUtils.CallBack<Boolean> callBack) {
        // Requires a current user, whose id, name and type are sent as the one recalling.
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", record.getDiscussId());
        map.put("msgSeq", record.getMsgId());
        map.put("personId", jyUser.getPersonid());
        map.put("name", jyUser.getName());
        map.put("userType", jyUser.getUsertype());
        request(map, 0, success -> {
            if (success) {
                // The record object is converted in place into a system notice (msgType 6) rather
                // than replaced.
                record.setMsgType(6);
                // Passing true clears the text, attachments, comments, likes and counters. The tip
                // names the current user as recaller, so it reads "你撤回了一条消息" for an own message
                // and otherwise adds the original sender's name.
                record.setSysContent(getRecallTipMsg(jyUser.getPersonid(), jyUser.getName(), record.getPersonId(), record.getName()), true);
                // Both database calls run on the main thread, before callBack is told of success.
                DiscussDbOperate.deleteAll(record);
                DiscussDbOperate.update(record);
            }
            callBack.doNext(success);
        });
    }

    /**
     * 撤回一条评论。
     */
    public static void deleteComment(DiscussCommentBean commentBean, ChatUtils.CallBack<Boolean> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", commentBean.getDiscussId());
        map.put("msgSeq", commentBean.getMsgId());
        map.put("commentid", commentBean.getCommentId());
        map.put("personId", jyUser.getPersonid());
        // what 2 selects the delete-comment endpoint. callBack is passed through unchanged, so
        // this method changes no list or database row.
        request(map, 2, callBack);
    }

    /**
     * what：0 撤回消息，1 取消点赞，2 撤回评论。回调在主线程，只有服务器返回 "000000" 时为 true。
     */
    private static void request(HashMap<String, Object> map, int what, ChatUtils.CallBack<Boolean> callBack) {
        io.reactivex.Flowable<ResponseBody> flowable;
        // Only the endpoint differs between the three operations. Any what other than 0 or 1 falls
        // through to the delete-comment call.
        if (what == 0) {
            flowable = HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL).deleteMsg(map);
        } else if (what == 1) {
            flowable = HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL).deletePraise(map);
        } else {
            flowable = HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL).deleteComment(map);
        }
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        boolean success;
                        try {
                            // Only the code field is checked. A body that is not JSON, such as an
                            // HTML error page, counts as failure.
                            success = "000000".equals(new JSONObject(result.string()).optString("code"));
                        } catch (Exception e) {
                            success = false;
                        }
                        callBack.doNext(success);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // After the base handling, callBack hears false on this path as well as on
                        // a rejected or unreadable reply.
                        callBack.doNext(false);
                    }
                });
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSysContent() {
        return sysContent;
    }

    public void setSysContent(String sysContent) {
        this.sysContent = sysContent;
    }

    /**
     * clearMsg 为 true 时（消息被撤回）同时清掉原消息的文字、附件、评论和点赞。
     */
    public void setSysContent(String sysContent, boolean clearMsg) {
        this.sysContent = sysContent;
        // Counters and hasPraise are written to the fields directly, not through their setters, so
        // no binding notification is sent for them here.
        if (clearMsg) {
            content = null;
            attachmentList = null;
            commentList = null;
            likeList = null;
            commentNum = 0;
            likeCount = 0;
            hasPraise = false;
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Bindable
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // 数据绑定中 state 属性的 id
        notifyPropertyChanged(BR.state);
    }

    @Bindable
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        // 数据绑定中 likeCount 属性的 id
        notifyPropertyChanged(BR.likeCount);
    }

    @Bindable
    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        // 数据绑定中 commentNum 属性的 id
        notifyPropertyChanged(BR.commentNum);
    }

    @Bindable
    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
        // 数据绑定中 hasPraise 属性的 id
        notifyPropertyChanged(BR.hasPraise);
    }

    public List<MsgAttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    /**
     * Not observable: changing the attachments sends no binding notification.
     */
    public void setAttachmentList(List<MsgAttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    @Bindable
    public List<DiscussCommentBean> getCommentList() {
        return commentList;
    }

    /**
     * Replaces the list without touching commentNum, so the count can differ from the list size
     * until setCommentNum is called.
     */
    public void setCommentList(List<DiscussCommentBean> commentList) {
        this.commentList = commentList;
        // 数据绑定中 commentList 属性的 id
        notifyPropertyChanged(BR.commentList);
    }

    @Bindable
    public List<DiscussPraiseBean> getLikeList() {
        return likeList;
    }

    /**
     * Replaces the likes without recomputing likeCount or hasPraise.
     */
    public void setLikeList(List<DiscussPraiseBean> likeList) {
        this.likeList = likeList;
        // 数据绑定中 likeList 属性的 id
        notifyPropertyChanged(BR.likeList);
    }
}
