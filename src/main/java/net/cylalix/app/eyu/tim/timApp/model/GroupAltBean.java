/*
 * Models a group-chat message that mentions the current user, and keeps these records in a local
 * greenDAO table through the GroupAltBeanDao that callers pass in. getAltMsgList fetches the list
 * from the server on an io thread and builds beans from the JSON. It carries over the read flag of
 * any row already stored under the same messageId, writes all of them in one transaction, then
 * reports through the callback and an EventBus event. isAltMsgExist and setAltMsgRead then work on
 * that table for one group, counting or updating rows whose isRead is false.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊中 @ 我的消息。字段与发送 @ 消息时上报的 message 一致，messageId 为主键
 */
public class GroupAltBean {

    /**
     * getAltMsgList looks up old rows by this value through dao.load, so fetching the same message
     * again overwrites its row instead of adding a second one.
     */
    public long messageId;
    public String fromAccount;
    public String fromName;
    public String personId;
    public String groupId;
    public String groupName;
    public String messageContent;
    public long messageTime;
    /**
     * False means unread; both static queries filter on IsRead equal to false.
     */
    public boolean isRead;

    public GroupAltBean() {
    }

    public GroupAltBean(long messageId, String fromAccount, String fromName, String personId, String groupId,
                        String groupName, String messageContent, long messageTime, boolean isRead) {
        this.messageId = messageId;
        this.fromAccount = fromAccount;
        this.fromName = fromName;
        this.personId = personId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.messageContent = messageContent;
        this.messageTime = messageTime;
        this.isRead = isRead;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * 该群是否还有未读的 @ 消息
     */
    public static boolean isAltMsgExist(String groupId, GroupAltBeanDao dao) {
        // Returns count() > 0, so rows are counted in the database and none are loaded into
        // memory.
        return dao.queryBuilder()
                .where(GroupAltBeanDao.Properties.GroupId.eq(groupId), GroupAltBeanDao.Properties.IsRead.eq(false))
                .count() > 0;
    }

    /**
     * 把该群的 @ 消息全部标为已读
     */
    public static void setAltMsgRead(GroupAltBeanDao dao, String groupId) {
        // Only the group's unread rows are loaded, so rows that are already read are not
        // rewritten.
        List<GroupAltBean> list = dao.queryBuilder()
                .where(GroupAltBeanDao.Properties.GroupId.eq(groupId), GroupAltBeanDao.Properties.IsRead.eq(false))
                .list();
        for (GroupAltBean bean : list) {
            bean.setIsRead(true);
        }
        // Without this write the flags change only on the loaded objects in memory; setIsRead does
        // not touch the table.
        dao.insertOrReplaceInTx(list);
    }

    /**
     * 从服务端取发给我的 @ 消息并存入本地（已有的保留其已读状态），完成后以 "alt_msg_list" 通知
     */
    public static void getAltMsgList(final GroupAltBeanDao dao, final ChatUtils.CallBack<Boolean> callBack) {
        // The to_account value is the login platform code followed by the person id, concatenated
        // with no separator.
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("to_account", user.getLoginPlatformCode() + user.getPersonid());
        // No observeOn is applied, so the result is delivered on an io scheduler thread, and the
        // dao writes, the callback and the EventBus post all run there rather than on the main
        // thread.
        HttpApi.Instanse()
                .getTimService(HttpActions.ALT_PERSON_BASE_URL)
                .getAltMsgList(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            // Any code other than the success string becomes an exception, so the
                            // single catch below reports false; the server message text is not
                            // passed to the callback.
                            if (!"000000".equals(rspJS.optString("code"))) {
                                throw new Exception(rspJS.optString("message"));
                            }
                            // A missing or non-array data field gives null, which leads to an
                            // empty list that still counts as success.
                            JSONArray arr = rspJS.optJSONArray("data");
                            List<GroupAltBean> list = new ArrayList<>();
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    GroupAltBean bean = new GroupAltBean();
                                    // Missing fields do not throw: optLong gives 0, so all entries
                                    // that lack a messageId get 0 and end up on the same row.
                                    bean.setMessageId(obj.optLong("messageId"));
                                    bean.setFromAccount(obj.optString("fromAccount"));
                                    bean.setFromName(obj.optString("fromName"));
                                    bean.setPersonId(obj.optString("personId"));
                                    bean.setGroupId(obj.optString("groupId"));
                                    bean.setGroupName(obj.optString("groupName"));
                                    bean.setMessageContent(obj.optString("messageContent"));
                                    bean.setMessageTime(obj.optLong("messageTime"));
                                    // One load per entry stops a message the user has already read
                                    // from turning unread when the server sends it again; messages
                                    // seen for the first time start unread.
                                    GroupAltBean old = dao.load(bean.getMessageId());
                                    bean.setIsRead(old != null && old.getIsRead());
                                    list.add(bean);
                                }
                            }
                            // Rows stored locally but absent from the response are not deleted;
                            // only the returned messages are inserted or replaced.
                            dao.insertOrReplaceInTx(list);
                            if (callBack != null) {
                                callBack.doNext(true);
                            }
                            // Posted only on success and after the write, so listeners that query
                            // the dao see the new rows.
                            EventBus.getDefault().post(new EventMsg(null, "alt_msg_list"));
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network and stream errors reach this path instead of doOnNext, so the
                        // callback gets false on both failure paths.
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }
}
