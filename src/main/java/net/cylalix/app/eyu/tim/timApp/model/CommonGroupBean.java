/*
 * Holds one chat group's data for the conversation list and offers static helpers to store it,
 * look it up by id and clear its unread count in the greenDAO CommonGroupBeanDao. saveBean writes
 * the group row, then passes the same bean with the top, disturb and alt DAOs to
 * ConversationListBean.saveBean, so the group table and the conversation list are updated in one
 * call. Lookups call detachAll before querying, so callers get a freshly loaded entity that they
 * edit and write back with insertOrReplace. setMessageUnreadCount follows that path and then posts
 * a refresh event on EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ConversationListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;

/**
 * Implements INeed so groups sit in the mixed conversation list beside class discussions, keyed by
 * groupId.
 */
public class CommonGroupBean implements INeed, Cloneable {

    /**
     * Same text that ClassMessageBean.getDiscussionList stores as the groupType of its
     * DiscussionBean rows.
     */
    public static final String DISCUSSION_GROUP_FLAG = "discussion";
    public static final String COMMON_GROUP_FLAG = "@TYGP#";

    public String groupId;
    public String groupName;
    public boolean isDisturb;
    public String imageUrl;
    public String owner;
    public String ownerName;
    /**
     * 群组或讨论的标识，用于区分不同的讨论和群组
     */
    public String groupType;
    public long createTime;
    public String announcement;
    public long lastMsgTime;
    public String members;
    public String lastMsg;
    public long lastMsgId;
    /**
     * Unread message count. It is private, read through getCount and setCount, and reset to 0 by
     * setMessageUnreadCount.
     */
    private long count;

    public boolean top;
    public long opTopTime;
    public boolean altMsg;

    /**
     * top, opTopTime and altMsg are not parameters, so they keep their defaults.
     */
    public CommonGroupBean(String groupId, String groupName, boolean isDisturb, String imageUrl,
                           String owner, String ownerName, String groupType,
                           long createTime, String announcement, long lastMsgTime,
                           String members, String lastMsg, long lastMsgId, long count) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.isDisturb = isDisturb;
        this.imageUrl = imageUrl;
        this.owner = owner;
        this.ownerName = ownerName;
        this.groupType = groupType;
        this.createTime = createTime;
        this.announcement = announcement;
        this.lastMsgTime = lastMsgTime;
        this.members = members;
        this.lastMsg = lastMsg;
        this.lastMsgId = lastMsgId;
        this.count = count;
    }

    public CommonGroupBean() {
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

    public boolean getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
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

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public int dataType() {
        return ConversationListBean.COMMON_GROUP_TYPE;
    }

    @Override
    public String getMsgIdentifier() {
        return groupId;
    }

    @Override
    public CommonGroupBean clone() {
        CommonGroupBean bean = null;
        try {
            bean = (CommonGroupBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 保存群组并更新本地会话列表
     */
    public static void saveBean(CommonGroupBean commonGroupBean, CommonGroupBeanDao commonGroupBeanDao,
                                ConversationListBeanDao conversationListBeanDao, TopChatBeanDao topChatBeanDao,
                                MessageDisturbDao messageDisturbDao, GroupAltBeanDao groupAltBeanDao) {
        // Does nothing if any argument is null, so the group row is never written without its
        // conversation entry.
        if (commonGroupBean == null || commonGroupBeanDao == null || conversationListBeanDao == null || topChatBeanDao == null || messageDisturbDao == null || groupAltBeanDao == null) {
            return;
        }
        // Replaces any stored row with the same key instead of adding a duplicate.
        commonGroupBeanDao.insertOrReplace(commonGroupBean);
        ConversationListBean.saveBean(conversationListBeanDao, topChatBeanDao, messageDisturbDao, groupAltBeanDao, commonGroupBean);
    }

    /**
     * 按群组id获取群组
     */
    public static CommonGroupBean getGroupBeanById(String afriendUserNo, CommonGroupBeanDao commonGroupBeanDao) {
        // A null DAO is allowed and is replaced by the one from the application's session.
        if (commonGroupBeanDao == null) {
            commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
        }
        // Clears the identity cache so the result is loaded from the database, not a cached
        // instance changed in memory.
        commonGroupBeanDao.detachAll();
        // The argument is matched against GroupId. unique() returns null when no row has that id.
        CommonGroupBean friendListBean = commonGroupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(afriendUserNo)).unique();
        return friendListBean;
    }

    /**
     * 重置消息未读数
     */
    public static void setMessageUnreadCount(String groupId) {
        CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
        // Passes its own DAO, so the entity read here is written back through the same DAO below.
        CommonGroupBean commonGroupBean = getGroupBeanById(groupId, commonGroupBeanDao);
        if (commonGroupBean != null) {
            commonGroupBean.setCount(0);
            commonGroupBeanDao.insertOrReplace(commonGroupBean);
            // The event carries COMMON_GROUP_TYPE, while ClassMessageBean posts the same action
            // with null. Listeners can use this to tell group resets from discussion resets.
            EventBus.getDefault().post(new EventMsg(ConversationListBean.COMMON_GROUP_TYPE, "refresh_unread_count"));
        }
    }
}
