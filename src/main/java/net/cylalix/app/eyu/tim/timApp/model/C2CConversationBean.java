/*
 * Holds one single-chat conversation, stored with greenDAO and shown in the mixed conversation
 * list as C2C_CHAT_TYPE, keyed by identifier. The static helpers look up a stored row by
 * identifier and clear its unread count. Clearing the count posts an EventBus event so the list
 * can refresh.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;

/**
 * 单聊会话。identifier 为对方 IM 账号（登录平台码 + personId），personId 为对方用户ID。
 * name / top / opTopTime 只在内存中用于列表显示与排序
 */
public class C2CConversationBean implements INeed {

    public String identifier;
    public String personId;
    public String lastMsg;
    public long lastMsgTime;
    public long lastMsgId;
    /**
     * Unread count, read through getCount by the conversation list; setMessageUnreadNum sets it to
     * zero.
     */
    private long count;
    public boolean disturb;
    /**
     * 预置会话（学生的任课教师）的排列序号
     */
    public int sort;

    public String name;
    public boolean top;
    public long opTopTime;

    /**
     * Leaves name, top and opTopTime at their defaults: null, false and 0.
     */
    public C2CConversationBean(String identifier, String personId, String lastMsg, long lastMsgTime,
                               long lastMsgId, long count, boolean disturb, int sort) {
        this.identifier = identifier;
        this.personId = personId;
        this.lastMsg = lastMsg;
        this.lastMsgTime = lastMsgTime;
        this.lastMsgId = lastMsgId;
        this.count = count;
        this.disturb = disturb;
        this.sort = sort;
    }

    public C2CConversationBean() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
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

    public boolean getDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Lets code that holds INeed items tell single chats apart from other conversation types.
     */
    @Override
    public int dataType() {
        return ConversationListBean.C2C_CHAT_TYPE;
    }

    @Override
    public String getMsgIdentifier() {
        return identifier;
    }

    /**
     * 按会话标识查本地单聊会话，没有时返回 null
     */
    public static C2CConversationBean getC2CBeanById(String identifier, C2CConversationBeanDao dao) {
        // A null dao falls back to the DAO of the application's session.
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao();
        }
        // Clears greenDAO's identity scope, so the query reads the row from the database instead
        // of returning a cached instance that may have been changed in memory.
        dao.detachAll();
        // Returns null when no row matches; unique throws if more than one row has this
        // identifier.
        return dao.queryBuilder().where(C2CConversationBeanDao.Properties.Identifier.eq(identifier)).unique();
    }

    /**
     * 重置单聊未读数
     */
    public static void setMessageUnreadNum(String identifier) {
        C2CConversationBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao();
        C2CConversationBean bean = getC2CBeanById(identifier, dao);
        if (bean != null) {
            // The count is zeroed on the freshly loaded row, and insertOrReplace then rewrites
            // that whole row.
            bean.setCount(0);
            dao.insertOrReplace(bean);
            // The event is posted only when a row existed; an unknown identifier changes nothing
            // and posts nothing.
            EventBus.getDefault().post(new EventMsg(ConversationListBean.C2C_CHAT_TYPE, "refresh_unread_count"));
        }
    }
}
