/*
 * Caches one row per personId for a user of this platform, keeping the user-info reply as raw JSON
 * text together with two long timestamps that the caller sets. It mirrors the other-platform
 * cache, and its static helper deletes by personId through the greenDAO DAO that the caller passes
 * in.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.recast.db.greendao.ChatUserDao;

/**
 * 本平台用户信息缓存：userInfo 为用户信息接口返回的 JSON 文本，按 personId 存一行
 */
public class ChatUser {
    public String personId;
    public String userInfo;
    public long createTime;
    public long updateTime;

    public ChatUser(String personId, String userInfo, long createTime, long updateTime) {
        this.personId = personId;
        this.userInfo = userInfo;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Empty constructor, so a row can be built first and then filled field by field through the
     * setters.
     */
    public ChatUser() {
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 删除该用户的缓存
     */
    public static void deleteByUserId(String personId, ChatUserDao dao) {
        // Runs a bulk DELETE on PersonId without detaching entities, so objects already cached in
        // the session's identity scope are left in memory.
        dao.queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
