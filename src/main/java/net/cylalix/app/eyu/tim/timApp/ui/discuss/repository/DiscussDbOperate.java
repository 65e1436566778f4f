/*
 * Static helpers that read and write discussion data through greenDAO DAOs, each call fetching a
 * DaoSession from DbManager with the application instance. Chat records, their comments and their
 * praises are keyed by a discussion id plus a message id, and praises point at their message
 * through ToMsgId. The new* methods turn comment, praise and withdrawal events into
 * DiscussNewMessage rows with an unread flag. newAddComment and newAddPraise skip events caused by
 * the logged-in user. deleteAll and deleteAllPraiseAndComment clear the rows that hang off one
 * chat record.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.text.TextUtils;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;

/**
 * Holds no state and every method opens its own DaoSession, so calls can be made in any order; the
 * only batched writes are the deleteInTx calls, and multi-step methods such as deleteAll and
 * newDelMain write each step separately.
 */
public class DiscussDbOperate {
    /**
     * Looks up the single record matching both the discussion id and the message id; greenDAO's
     * unique() returns null when nothing matches and throws if more than one row does.
     */
    public static DiscussChatRecord getChatRecord(String id, String msgid){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
        return discussChatRecordDao.queryBuilder()
                .where(DiscussChatRecordDao.Properties.DiscussId.eq(id),DiscussChatRecordDao.Properties.MsgId.eq(msgid))
                .unique();
    }

    /**
     * insertOrReplace returns the row id, which is written back onto the entity so that later
     * delete or update calls on the same object address the stored row.
     */
    public static void add(DiscussChatRecord chatRecord) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
        long id = discussChatRecordDao.insertOrReplace(chatRecord);
        chatRecord.setId(id);
    }

    public static void delete(DiscussChatRecord chatRecord) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
        discussChatRecordDao.delete(chatRecord);
    }

    /**
     * Any exception from the DAO is printed and dropped, so callers get no signal when nothing was
     * written.
     */
    public static void update(DiscussChatRecord chatRecord) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
        try {
            discussChatRecordDao.update(chatRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes everything attached to one chat record but not the record itself: comments matched
     * by MsgId, praises matched by ToMsgId, and notification rows for that message.
     */
    public static void deleteAll(DiscussChatRecord chatRecord) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);

        DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
        // Bulk SQL deletes skip loading the rows; entities already cached in the session are not
        // detached, so in-memory copies can outlive their rows.
        discussCommentBeanDao.queryBuilder()
                .where(DiscussCommentBeanDao.Properties.DiscussId.eq(chatRecord.getDiscussId()),DiscussCommentBeanDao.Properties.MsgId.eq(chatRecord.getMsgId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();
        discussPraiseBeanDao.queryBuilder()
                .where(DiscussPraiseBeanDao.Properties.DiscussId.eq(chatRecord.getDiscussId()),DiscussPraiseBeanDao.Properties.ToMsgId.eq(chatRecord.getMsgId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();
        // Only notification rows that have a NewId are removed, which covers the comment and
        // praise entries written by the new* helpers; the type 1 rows built by newDelMain set no
        // NewId and are kept.
        List<DiscussNewMessage> newList = discussNewMessageDao.queryBuilder()
                .where(DiscussNewMessageDao.Properties.DiscussId.eq(chatRecord.getDiscussId()),
                        DiscussNewMessageDao.Properties.MsgId.eq(chatRecord.getMsgId()), DiscussNewMessageDao.Properties.NewId.isNotNull())
                .list();
        if (newList != null && newList.size() > 0)
            discussNewMessageDao.deleteInTx(newList);
    }

    /**
     * Targets the same comments and praises as the first two steps of deleteAll, but loads them
     * and deletes them with deleteInTx, which also evicts them from the session cache;
     * notification rows are left untouched.
     */
    public static void deleteAllPraiseAndComment(DiscussChatRecord chatRecord){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);

        DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
        List<DiscussCommentBean> commentList = discussCommentBeanDao.queryBuilder()
                .where(DiscussCommentBeanDao.Properties.DiscussId.eq(chatRecord.getDiscussId()),DiscussCommentBeanDao.Properties.MsgId.eq(chatRecord.getMsgId()))
                .list();
        if(commentList!=null&&commentList.size()>0)
            discussCommentBeanDao.deleteInTx(commentList);

        DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();
        List<DiscussPraiseBean> praisList = discussPraiseBeanDao.queryBuilder()
                .where(DiscussPraiseBeanDao.Properties.DiscussId.eq(chatRecord.getDiscussId()),DiscussPraiseBeanDao.Properties.ToMsgId.eq(chatRecord.getMsgId()))
                .list();
        if(praisList!=null&&praisList.size()>0)
            discussPraiseBeanDao.deleteInTx(praisList);

    }

    public static void delete(DiscussPraiseBean discussPraiseBean) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();
        discussPraiseBeanDao.delete(discussPraiseBean);
    }

    /**
     * insertOrReplace means re-adding a praise with the same primary key overwrites the stored row
     * instead of failing.
     */
    public static void add(DiscussPraiseBean discussPraiseBean) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();
        discussPraiseBeanDao.insertOrReplace(discussPraiseBean);
    }

    public static void delete(DiscussCommentBean discussCommentBean) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
        discussCommentBeanDao.delete(discussCommentBean);
    }

    /**
     * Records that a chat record was withdrawn, and does nothing if no user is logged in. When the
     * record belongs to the current user and the operator personId is someone else, a type 1
     * notification is stored and the pending notifications for the message are rewritten.
     * Otherwise, for an own withdrawal or a record by someone else, deleteAll clears the record's
     * comments, praises and notifications.
     */
    public static void newDelMain(DiscussChatRecord chatRecord, String personId, String name, String usertype, long updateTime) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if(jyUser!=null){
            String myId = jyUser.getPersonid();
            if(chatRecord.getPersonId().equals(myId)&&!personId.equals(myId)) {
                DiscussNewMessage new_message = new DiscussNewMessage();
                new_message.setDiscussId(chatRecord.getDiscussId());
                new_message.setMsgId(chatRecord.getMsgId());
                new_message.setPersonId(personId);
                new_message.setName(name);
                new_message.setUserType(usertype);
                new_message.setType(1);
                new_message.setContent("发言已被管理员撤回");
                new_message.setTime(updateTime);
                new_message.setUnLook(true);
                new_message.setOptPersonId(personId);
                new_message.setOptName(name);

                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();
                // Only unread rows for this message are rewritten; rows already read keep their
                // type.
                List<DiscussNewMessage> oldMsgPraiseComment = discussNewMessageDao.queryBuilder()
                        .where(DiscussNewMessageDao.Properties.DiscussId.eq(chatRecord.getDiscussId()),
                                DiscussNewMessageDao.Properties.MsgId.eq(chatRecord.getMsgId()), DiscussNewMessageDao.Properties.UnLook.eq(true))
                        .list();
                if (oldMsgPraiseComment != null && oldMsgPraiseComment.size() > 0) {
                    for (int i = 0; i < oldMsgPraiseComment.size(); i++) {
                        DiscussNewMessage discussNewMessage = oldMsgPraiseComment.get(i);
                        // Type 2 rows (written by newAddComment) become type 4 and type 3 rows
                        // (written by newAddPraise) become type 5, the same types that
                        // newDelComment and newDelPraiseByAdmin use. Each rewritten row records
                        // the operator and has the admin flag set. The type 5 branch also swaps in
                        // the fixed praise text used by newDelPraiseByAdmin.
                        if (discussNewMessage.getType() == 2) {
                            discussNewMessage.setType(4);
                            discussNewMessage.setOptName(name);
                            discussNewMessage.setOptPersonId(personId);
                            discussNewMessage.setIsAdmin(true);
                            discussNewMessageDao.insertOrReplace(discussNewMessage);
                        }else if (discussNewMessage.getType() == 3) {
                            discussNewMessage.setType(5);
                            discussNewMessage.setOptName(name);
                            discussNewMessage.setOptPersonId(personId);
                            discussNewMessage.setIsAdmin(true);
                            discussNewMessage.setContent("点赞已被管理员撤回");
                            discussNewMessageDao.insertOrReplace(discussNewMessage);
                        }
                    }
                }
                // Inserted only after the loop, so the new type 1 row is never among the rows
                // being rewritten.
                discussNewMessageDao.insertOrReplace(new_message);
            }else {
                deleteAll(chatRecord);
            }
        }

    }

    /**
     * Builds a type 2 notification for a comment written by someone else; nothing is stored when
     * no user is logged in, the comment has no author id, or the author is the current user.
     */
    public static void newAddComment(DiscussCommentBean commentBean) {
        if(EyuApplication.I.getJyUser()!=null){
            if(TextUtils.isEmpty(commentBean.getPersonId())
                    ||commentBean.getPersonId().equals(EyuApplication.I.getJyUser().getPersonid()))
                return;
            DiscussNewMessage new_message = new DiscussNewMessage();
            new_message.setDiscussId(commentBean.getDiscussId());
            new_message.setMsgId(commentBean.getMsgId());
            new_message.setPersonId(commentBean.getPersonId());
            new_message.setName(commentBean.getName());
            new_message.setUserType(commentBean.getUsertype());
            new_message.setToName(commentBean.getToName());
            new_message.setToPersonId(commentBean.getToPersonId());
            new_message.setType(2);
            new_message.setNewId(commentBean.getCommentId());
            new_message.setTime(commentBean.getCreateTime());
            new_message.setOptPersonId(commentBean.getPersonId());
            new_message.setOptName(commentBean.getName());
            // Comment type 2 carries a voice clip: the comment field goes into VoiceUrl together
            // with its duration, and Content is left empty.
            if (commentBean.getCommentType() == 2) {
                new_message.setContent("");
                new_message.setVoiceUrl(commentBean.getComment());
                new_message.setVoiceTime(commentBean.getVoiceTime());
            } else
                new_message.setContent(commentBean.getComment());

            DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
            DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();
            // NewId is the comment id, so a repeated event for the same comment finds its earlier
            // row and keeps that row's read state instead of marking it unread again; unique()
            // throws if several rows share this key.
            DiscussNewMessage oldNew = discussNewMessageDao.queryBuilder()
                    .where(DiscussNewMessageDao.Properties.DiscussId.eq(commentBean.getDiscussId()),
                            DiscussNewMessageDao.Properties.MsgId.eq(commentBean.getMsgId()), DiscussNewMessageDao.Properties.NewId.eq(new_message.getNewId()))
                    .unique();
            if(oldNew==null)
                new_message.setUnLook(true);
            else {
                new_message.setUnLook(oldNew.getUnLook());
            }
            discussNewMessageDao.insertOrReplace(new_message);
        }

    }

    /**
     * Builds a type 3 notification for a praise by someone else, with the same login and author
     * checks as newAddComment. NewId is the praiser's person id, which is what newDelPraise
     * matches on. The row is always unread.
     */
    public static void newAddPraise(DiscussPraiseBean praiseBean) {

        if(EyuApplication.I.getJyUser()!=null){
            if(TextUtils.isEmpty(praiseBean.getPersonId())
                ||praiseBean.getPersonId().equals(EyuApplication.I.getJyUser().getPersonid()))
                return;
            DiscussNewMessage new_message = new DiscussNewMessage();
            new_message.setDiscussId(praiseBean.getDiscussId());
            new_message.setMsgId(praiseBean.getToMsgId());
            new_message.setPersonId(praiseBean.getPersonId());
            new_message.setName(praiseBean.getName());
            new_message.setUserType(praiseBean.getUsertype());
            new_message.setType(3);
            new_message.setNewId(praiseBean.getPersonId());
            new_message.setTime(praiseBean.getCreateTime());
            new_message.setOptPersonId(praiseBean.getPersonId());
            new_message.setOptName(praiseBean.getName());

            DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
            DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();

            new_message.setUnLook(true);
            discussNewMessageDao.insertOrReplace(new_message);
        }


    }

    /**
     * Undoes newAddPraise by deleting every notification for the message whose NewId equals the
     * given id, so callers must pass the praiser's person id, not a praise id; when nothing
     * matches, nothing is deleted.
     */
    public static void newDelPraise(String discussId, String MsgId, String persinId) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();
        List<DiscussNewMessage> list = discussNewMessageDao.queryBuilder()
                .where(DiscussNewMessageDao.Properties.DiscussId.eq(discussId),
                        DiscussNewMessageDao.Properties.MsgId.eq(MsgId), DiscussNewMessageDao.Properties.NewId.eq(persinId))
                .list();
        if(list!=null&&list.size()>0)
            discussNewMessageDao.deleteInTx(list);
    }

    /**
     * Stores a type 4 notification for a removed comment, whoever removed it. Unlike newAddComment
     * there is no login or self check. NewId is the comment id, which mirrors the type 2 row.
     */
    public static void newDelComment(DiscussCommentBean comment, String optPersonId, String optName, long delTime, boolean isAdmin) {

        DiscussNewMessage new_message = new DiscussNewMessage();
        new_message.setDiscussId(comment.getDiscussId());
        new_message.setMsgId(comment.getMsgId());
        new_message.setPersonId(comment.getPersonId());
        new_message.setName(comment.getName());
        new_message.setUserType(comment.getUsertype());
        new_message.setToPersonId(comment.toPersonId);
        new_message.setToName(comment.getToName());
        new_message.setType(4);
        new_message.setNewId(comment.getCommentId());
        new_message.setOptPersonId(optPersonId);
        new_message.setOptName(optName);
        new_message.setIsAdmin(isAdmin);
        new_message.setTime(delTime);
        new_message.setUnLook(true);
        new_message.setContent(comment.getComment());

        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();
        discussNewMessageDao.insertOrReplace(new_message);
    }

    /**
     * Stores a type 5 notification for a praise removed by an admin. It uses the same keys as
     * newAddPraise (MsgId from ToMsgId, NewId from the praiser's id), always sets the admin flag
     * and uses a fixed content text.
     */
    public static void newDelPraiseByAdmin(DiscussPraiseBean praiseBean, String optPersonId, String optName, long delTime) {

        DiscussNewMessage new_message = new DiscussNewMessage();
        new_message.setDiscussId(praiseBean.getDiscussId());
        new_message.setMsgId(praiseBean.getToMsgId());
        new_message.setPersonId(praiseBean.getPersonId());
        new_message.setName(praiseBean.getName());
        new_message.setUserType(praiseBean.getUsertype());
        new_message.setType(5);
        new_message.setNewId(praiseBean.getPersonId());
        new_message.setOptPersonId(optPersonId);
        new_message.setOptName(optName);
        new_message.setIsAdmin(true);
        new_message.setTime(delTime);
        new_message.setUnLook(true);
        new_message.setContent("点赞已被管理员撤回");

        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();
        discussNewMessageDao.insertOrReplace(new_message);
    }

}
