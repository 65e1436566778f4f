/*
 * Reads one discussion message's stored record, its likes and its comments from the local greenDAO
 * database on an IO thread, then publishes each result on the main thread through one shared
 * LiveData. Each result is a map whose "business" value ("firstload", "loadpraise" or
 * "loadcomment") lets observers tell the three loads apart, with the rows under "list". Call
 * getLiveData before any load method, because it creates both the LiveData and the DAOs the loads
 * query. loadMsgList also returns a "lastTime" cursor, which loadCommentList takes to fetch only
 * comments newer than that time.
 */
package net.cylalix.app.eyu.tim.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.blankj.utilcode.util.EmptyUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;

public class DiscussMsgViewModel extends ViewModel {

    /**
     * Created on the first getLiveData call; all three loaders post into this one instance, so an
     * observer sees only the latest value if several arrive before it reads.
     */
    private MutableLiveData<Map<String, Object>> liveData;
    /**
     * These three DAO fields stay null until initDao runs from the first getLiveData call, and
     * every loader dereferences them inside its emitter.
     */
    DiscussChatRecordDao recordDao;
    DiscussCommentBeanDao commentBeanDao;
    DiscussPraiseBeanDao praiseBeanDao;

    /**
     * Synchronized so two first callers cannot each create a LiveData and run initDao twice, which
     * would leave one caller holding an instance the loaders never post to.
     */
    public synchronized MutableLiveData<Map<String, Object>> getLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            initDao();
        }
        return liveData;
    }

    private void initDao() {
        // All three DAOs come from the application-wide session, so reads here see rows written
        // elsewhere through that session.
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        recordDao = daoSession.getDiscussChatRecordDao();
        commentBeanDao = daoSession.getDiscussCommentBeanDao();
        praiseBeanDao = daoSession.getDiscussPraiseBeanDao();
    }

    /**
     * An empty or null msgId returns at once and posts nothing; discussId is not checked, so a
     * null one simply matches no rows.
     */
    public void loadMsgList(String msgId,String discussId){

        if(EmptyUtils.isEmpty(msgId)) return;

        Flowable.<Map<String, Object>>create(e -> {
            Map<String,Object> map = new HashMap<>();
            List<Object> listAll = new ArrayList<>();
            // unique() yields null when no row matches both ids; greenDAO's unique() throws if
            // more than one row matches, and that error goes to the subscriber instead of onNext.
            DiscussChatRecord chatRecord = recordDao.queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId),DiscussChatRecordDao.Properties.MsgId.eq(msgId)).unique();
            // Likes are matched by ToMsgId, the message that was liked, and attached to the record
            // so the first row carries its own like list.
            List<DiscussPraiseBean> praiseBeanList = praiseBeanDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),DiscussPraiseBeanDao.Properties.ToMsgId.eq(msgId)).list();
            if(chatRecord != null) chatRecord.setLikeList(praiseBeanList);
            // This is the paging cursor for loadCommentList. It starts as the record's time (0 when
            // no record is stored yet) and is
            // replaced by the newest comment's create time when there are comments. For example,
            // comments at 100, 200 and 300 give a lastTime of 300.
            long lastRecordTime = chatRecord != null ? chatRecord.getTime() : 0L;
            // Ascending create time puts the newest comment last, which the cursor update below
            // relies on.
            List<DiscussCommentBean> commentBeanList = commentBeanDao.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId),DiscussCommentBeanDao.Properties.MsgId.eq(msgId)).orderAsc(DiscussCommentBeanDao.Properties.CreateTime).list();
            // The record comes first, so the list reads as the message followed by its comments
            // from oldest to newest. With no record stored the list stays empty, since
            // LookReplyActivity reads row 0 as the record.
            if(chatRecord != null) {
                listAll.add(chatRecord);
                listAll.addAll(commentBeanList);
            }
            if(!EmptyUtils.isEmpty(commentBeanList)){
                lastRecordTime = commentBeanList.get(commentBeanList.size()-1).getCreateTime();
            }
            map.put("business","firstload");
            map.put("list",listAll);
            map.put("lastTime",lastRecordTime);
            e.onNext(map);
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String,Object>>(){

                    @Override
                    public void doOnNext(Map<String, Object> entry) {
                        // setValue is allowed here only because observeOn delivers this callback
                        // on the main thread.
                        liveData.setValue(entry);
                    }
                });

    }

    /**
     * 加载点赞列表
     * @param msgId
     * @param discussId
     */
    public void loadPraiseList(String msgId,String discussId){
        // Unlike loadMsgList there is no msgId guard, and "list" holds only praise beans, with no
        // record row in front.
        Flowable.<Map<String, Object>>create(e -> {
            Map<String,Object> map = new HashMap<>();
            List<Object> listAll = new ArrayList<>();
            List<DiscussPraiseBean> praiseBeanList = praiseBeanDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),DiscussPraiseBeanDao.Properties.ToMsgId.eq(msgId)).list();
            listAll.addAll(praiseBeanList);
            map.put("business","loadpraise");
            map.put("list",listAll);
            e.onNext(map);
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String,Object>>(){

                    @Override
                    public void doOnNext(Map<String, Object> entry) {
                        liveData.setValue(entry);
                    }
                });

    }

    /**
     * 加载更多评论
     * @param msgId
     * @param discussId
     */
    public void loadCommentList(String msgId,String discussId,long lastRecordTime){
        // CreateTime.gt is strict, so a comment whose time equals the cursor is skipped; with
        // lastRecordTime 300 and comments at 300 and 350, only 350 is returned. No new cursor is
        // put in the map, so the caller must take the next one from the last returned comment.
        Flowable.<Map<String, Object>>create(e -> {
            Map<String,Object> map = new HashMap<>();
            List<Object> listAll = new ArrayList<>();
            List<DiscussCommentBean> commentBeanList = commentBeanDao.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId),
                    DiscussCommentBeanDao.Properties.MsgId.eq(msgId),DiscussCommentBeanDao.Properties.CreateTime.gt(lastRecordTime)).orderAsc(DiscussCommentBeanDao.Properties.CreateTime).list();
            listAll.addAll(commentBeanList);
            map.put("business","loadcomment");
            map.put("list",listAll);
            e.onNext(map);
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String,Object>>(){

                    @Override
                    public void doOnNext(Map<String, Object> entry) {
                        liveData.setValue(entry);
                    }
                });

    }


}
