/*
 * Backs a discussion chat screen. It reads a discussion's records, likes and comments from the
 * local greenDAO database into LiveData, counts unseen notifications, sends posts, comments and a
 * look signal, and reports view and comment statistics to the server. init must run first, because
 * it sets the discussion id, publisher id, own id, IM group conversation and both LiveData objects
 * that later calls use. Database reads go through FlowableCreator work objects, where doWork
 * builds a result and onResult publishes it. Each report method checks the DataStatistics table
 * first, and the only code here that inserts a row does so after the server's JSON result field
 * equals the expected code string.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.CommentRequest;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussRequest;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class DiscussChatViewModel extends AndroidViewModel implements Observer {
    /**
     * Upper bound for the first, limited query of a page in getMessageList. The final page can
     * hold more records than this when several records share the oldest time.
     */
    private final int MESSAGE_PAGE_SIZE = 15;
    private TIMConversation conversation;
    private String discussName;
    /**
     * Discussion id that init sets. reportLook, reportStatistic, reportSpeech, refreshNum and
     * setMessageReadFlag key their statistics and message rows by it, and until init runs it holds
     * the empty-string default.
     */
    private String identify = "";
    /**
     * Publisher of the discussion. When a page is not open, getMessageList keeps only records from
     * this person or from selfId.
     */
    public String publishId;
    /**
     * Person id of the logged-in user, taken once in init. Both the closed-page filter and the
     * statistics lookups use it.
     */
    public String selfId;
    /**
     * Holds the most recent page from getMessageList, ordered oldest first. This object is null
     * until init creates it.
     */
    private MutableLiveData<List<DiscussChatRecord>> recodeListLiveData;
    /**
     * Holds the latest unseen-notification count from getNewMessageNum.
     */
    private MutableLiveData<Integer> newMsgListLiveData;


    public DiscussChatViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Must be called before any other method here, because the getters return null and the other
     * calls reach null fields until it runs. It returns this so that a caller can chain it after
     * obtaining the ViewModel. The conversation it opens is the IM group whose id equals
     * discussId.
     */
    public DiscussChatViewModel init(String discussId, ClassMessageBean classMessageBean) {
        this.identify = discussId;
        this.publishId = classMessageBean.getPublishId();
        this.discussName = classMessageBean.getGroupName();
        selfId = EyuApplication.I.getJyUser().getPersonid();
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, discussId);
        recodeListLiveData = new MutableLiveData<>();
        newMsgListLiveData = new MutableLiveData<>();
        return this;
    }

    public LiveData<List<DiscussChatRecord>> getRecodeListLiveData() {
        return recodeListLiveData;
    }

    public LiveData<Integer> newMsgListLiveData() {
        return newMsgListLiveData;
    }


    /**
     * The Observer callback ignores every notification.
     */
    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Loads one page of records for a discussion, moving backward in time. If lastRecordTime is 0
     * or less, the page starts at the newest record. Otherwise only records at or before that time
     * are eligible, and because le is inclusive, records at exactly lastRecordTime appear again.
     * If isOpen is false, each query adds the publisher-or-self condition as one OR group, and
     * greenDAO ANDs that group with the other where conditions.
     */
    public void getMessageList(String discussId, long lastRecordTime, boolean isOpen) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<DiscussChatRecord>>() {
            @Override
            public List<DiscussChatRecord> doWork() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
                DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
                DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();

                QueryBuilder<DiscussChatRecord> builder = discussChatRecordDao.queryBuilder()
                        .orderDesc(DiscussChatRecordDao.Properties.Time)
                        .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId));
                if (lastRecordTime > 0) {
                    builder.where(DiscussChatRecordDao.Properties.Time.le(lastRecordTime));
                }
                if (!isOpen) {
                    builder.whereOr(DiscussChatRecordDao.Properties.PersonId.eq(publishId), DiscussChatRecordDao.Properties.PersonId.eq(selfId));
                }
                // Newest first, at most MESSAGE_PAGE_SIZE rows. If this is null or empty, the
                // reload and enrichment below are skipped and the result goes out unchanged.
                List<DiscussChatRecord> discussChatRecordList = builder.limit(MESSAGE_PAGE_SIZE).list();

                if (discussChatRecordList != null && discussChatRecordList.size() > 0) {
                    // reload without limit down to the oldest time of the page, so records sharing that time are all included
                    QueryBuilder<DiscussChatRecord> builder1 = discussChatRecordDao.queryBuilder()
                            .orderDesc(DiscussChatRecordDao.Properties.Time)
                            .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId));
                    if (lastRecordTime > 0) {
                        builder1.where(DiscussChatRecordDao.Properties.Time.le(lastRecordTime));
                    }
                    // The lower bound is the time of the oldest record in the limited page.
                    // Example: 15 rows come back, the 15th has time T, and 3 more stored records
                    // also have time T, so this query returns 18 rows.
                    builder1.where(DiscussChatRecordDao.Properties.Time.ge(discussChatRecordList.get(discussChatRecordList.size() - 1).getTime()));
                    if (!isOpen) {
                        builder1.whereOr(DiscussChatRecordDao.Properties.PersonId.eq(publishId), DiscussChatRecordDao.Properties.PersonId.eq(selfId));
                    }
                    discussChatRecordList = builder1.list();

                    // Each record gets its likes, a flag for whether the current user liked it,
                    // and its comments. That costs three queries for each record on the page.
                    for (DiscussChatRecord record : discussChatRecordList) {
                        QueryBuilder<DiscussPraiseBean> praiseBeanQueryBuilder = discussPraiseBeanDao.queryBuilder();
                        // These are all likes on this message in this discussion, oldest first.
                        List<DiscussPraiseBean> discussPraiseBeanList = praiseBeanQueryBuilder.orderAsc(DiscussPraiseBeanDao.Properties.CreateTime)
                                .where(DiscussPraiseBeanDao.Properties.ToMsgId.eq(record.getMsgId()), DiscussPraiseBeanDao.Properties.DiscussId.eq(record.getDiscussId()))
                                .orderAsc(DiscussPraiseBeanDao.Properties.CreateTime).list();
                        // The same like query is narrowed to the user's person id, which is read
                        // from the application again rather than from selfId. Any match at all
                        // sets hasPraise.
                        List<DiscussPraiseBean> hasPraiseList = discussPraiseBeanDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.ToMsgId.eq(record.getMsgId())
                                , DiscussPraiseBeanDao.Properties.DiscussId.eq(record.getDiscussId())
                                , DiscussPraiseBeanDao.Properties.PersonId.eq(EyuApplication.I.getJyUser().getPersonid()))
                                .list();
                        record.setHasPraise(!EmptyUtils.isEmpty(hasPraiseList));
                        record.setLikeList(discussPraiseBeanList);
                        // Comments whose delete flag is set are left out, and the rest come in
                        // creation order.
                        List<DiscussCommentBean> discussCommentBeans = discussCommentBeanDao.queryBuilder().orderAsc(DiscussCommentBeanDao.Properties.CreateTime)
                                .where(DiscussCommentBeanDao.Properties.IsDelete.eq(false), DiscussCommentBeanDao.Properties.MsgId.eq(record.getMsgId()), DiscussCommentBeanDao.Properties.DiscussId.eq(record.getDiscussId())).list();
                        record.setCommentList(discussCommentBeans);
                    }
                    // The queries returned newest first, so reversing the list gives the UI the
                    // page from oldest to newest.
                    Collections.reverse(discussChatRecordList);
                }

                return discussChatRecordList;
            }

            @Override
            public void onResult(List<DiscussChatRecord> result) {
                // LiveData.setValue may only be called on the main thread, so onResult has to be
                // delivered there.
                recodeListLiveData.setValue(result);
            }
        });
    }

    /**
     * Counts unlooked notification rows in a discussion that were made by someone other than
     * personid and that concern either a message personid posted or a comment personid wrote or
     * received. The count is published to newMsgListLiveData, and a null query result counts as 0.
     */
    public void getNewMessageNum(String discussId, String personid) {
        FlowableCreator.create(new FlowableCreator.OnWork<Integer>() {
            @Override
            public Integer doWork() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
                DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
                DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();

                // The person's own records in the discussion, gathered only for their message ids.
                List<DiscussChatRecord> discussChatRecordList = discussChatRecordDao.queryBuilder()
                        .orderDesc(DiscussChatRecordDao.Properties.Time)
                        .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId), DiscussChatRecordDao.Properties.PersonId.eq(personid))
                        .list();
                List<String> messageIdList = new ArrayList<>();
                if (discussChatRecordList != null) {
                    for (DiscussChatRecord discussChatRecord : discussChatRecordList) {
                        messageIdList.add(discussChatRecord.getMsgId());
                    }
                }
                // The first OR group keeps comments written by or addressed to the person. The
                // second OR group drops a comment only when it is both addressed to the person and
                // marked deleted, so a deleted comment the person wrote to someone else is still
                // kept.
                List<DiscussCommentBean> discussCommentBeans = discussCommentBeanDao.queryBuilder()
                        .where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId))
                        .whereOr(DiscussCommentBeanDao.Properties.PersonId.eq(personid)
                                , DiscussCommentBeanDao.Properties.ToPersonId.eq(personid))
                        .whereOr(DiscussCommentBeanDao.Properties.ToPersonId.notEq(personid),
                                DiscussCommentBeanDao.Properties.IsDelete.eq(false)).list();

                List<String> commentIdList = new ArrayList<>();
                if (discussChatRecordList != null) {
                    for (DiscussCommentBean discussCommentBean : discussCommentBeans) {
                        commentIdList.add(discussCommentBean.getCommentId());
                    }
                }
                // A notification counts when its MsgId is one of the person's messages or its
                // NewId is one of the collected comment ids. Both id lists must already be filled,
                // which is why they are built before this query.
                List<DiscussNewMessage> discussNewMessages = discussNewMessageDao.queryBuilder().
                        orderDesc(DiscussNewMessageDao.Properties.Time)
                        .where(DiscussNewMessageDao.Properties.OptPersonId.notEq(personid),
                                DiscussNewMessageDao.Properties.DiscussId.eq(discussId),
                                DiscussNewMessageDao.Properties.UnLook.eq(true))
                        .whereOr(DiscussNewMessageDao.Properties.MsgId.in(messageIdList), DiscussNewMessageDao.Properties.NewId.in(commentIdList)).list();
                return discussNewMessages != null ? discussNewMessages.size() : 0;
            }

            @Override
            public void onResult(Integer result) {
                newMsgListLiveData.setValue(result);
            }
        });
    }

    /**
     * Hands the post to DiscussRequest along with the discussion name from init. Both callbacks
     * are empty, so neither success nor failure changes anything here.
     */
    public void sendDiscussMessage(Context context, String discussId, DiscussChatRecord msgInfo) {
        new DiscussRequest(context, discussId, discussName, msgInfo).request(new DiscussRequest.Listener() {
            @Override
            public void fail(int code, String desc) {

            }

            @Override
            public void success(DiscussChatRecord result) {

            }
        });
    }

    /**
     * Sends a comment through CommentRequest. Any result that is not a DiscussCommentBean counts
     * as failure: the comment's state is set to 12 on the same object the caller holds, and the
     * result's text is shown as a toast.
     */
    public void sendCommentMessage(Context context, String discussId, DiscussCommentBean msgInfo) {
        new CommentRequest(context, discussId, msgInfo).request(result -> {
            if (!(result instanceof DiscussCommentBean)) {
                msgInfo.setState(12);
                ToastUtil.showToast(result.toString());
            }
        });
    }

    /**
     * Sends a DISCUSSIONLOOK custom message with an empty payload over the group conversation.
     * init must have run, because conversation is null before it.
     */
    public void sendLookMessage() {
        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.DISCUSSIONLOOK, "");
        conversation.sendOnlineMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Passes the sent message into MessageEvent, so local listeners handle it the same
                // way as a received message.
                MessageEvent.getInstance().onNewMessage(timMessage);
            }
        });
    }

    /**
     * Reports once that the user viewed this discussion. A type 2 row for this discussion and
     * selfId means the report was already made, and run then returns false. Otherwise run starts
     * the HTTP request and returns true right away, before any response arrives.
     */
    public void reportLook() {
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
                // Type 2 rows are the ones this method inserts after a successful view report.
                List<DataStatistics> dataStatistics = dataStatisticsDao.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(identify),
                        DataStatisticsDao.Properties.Type.eq(2), DataStatisticsDao.Properties.PersonId.eq(selfId)).list();
                if (dataStatistics == null || dataStatistics.isEmpty()) {
                    JyUser currentUser = EyuApplication.I.getJyUser();
                    // The view endpoint takes a list named viewDTOS, and here that list holds a
                    // single entry for the current user.
                    HashMap<String, Object> map = new HashMap<>();
                    List<Map<String, Object>> maps = new ArrayList<>();
                    HashMap<String, Object> sMap = new HashMap<>();
                    sMap.put("discussionId", identify);
                    sMap.put("loginPlatformCode", currentUser.getLoginPlatformCode());
                    sMap.put("personId", currentUser.getPersonid());
                    // The view time is sent as local time in the pattern year-month-day
                    // hour:minute:second.
                    sMap.put("viewTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                    maps.add(sMap);
                    map.put("viewDTOS", maps);
                    HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS).view(map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {

                        @Override
                        public void doOnNext(ResponseBody result) {
                            if (result != null) {
                                try {
                                    String rsp = result.string();
                                    JSONObject data = new JSONObject(rsp);
                                    // The local row is written only when the result field matches
                                    // the expected code. If the request fails, the reply does not
                                    // match, or parsing throws, no row is written and the next
                                    // call sends the report again.
                                    if (data != null && "000000".equals(data.optString("result"))) {
                                        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                                        DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
                                        DataStatistics dataStatistics = new DataStatistics();
                                        dataStatistics.setGroupId(identify);
                                        dataStatistics.setPersonId(currentUser.getPersonid());
                                        dataStatistics.setLoginPlatformCode(currentUser.getLoginPlatformCode());
                                        dataStatistics.setCount(1);
                                        dataStatistics.setType(2);
                                        dataStatistics.setTime(System.currentTimeMillis());
                                        dataStatisticsDao.insert(dataStatistics);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    return false;
                }
                return true;
            }
        }).subscribe();
    }


    /**
     * Reports once that the user commented in this discussion, using type 1 rows and the
     * commentSingle endpoint. The checks and return values follow the same pattern as reportLook,
     * but this payload is a flat map that also carries userType and platformCode.
     */
    public void reportStatistic() {
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
                List<DataStatistics> dataStatistics = dataStatisticsDao.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(identify),
                        DataStatisticsDao.Properties.Type.eq(1), DataStatisticsDao.Properties.PersonId.eq(selfId)).list();
                if (dataStatistics == null || dataStatistics.isEmpty()) {
                    JyUser currentUser = EyuApplication.I.getJyUser();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("discussionId", identify);
                    map.put("loginPlatformCode", currentUser.getLoginPlatformCode());
                    map.put("personId", currentUser.getPersonid());
                    map.put("userType", currentUser.getUsertype());
                    map.put("platformCode", currentUser.getPlatformCode());
                    map.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                    HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS).commentSingle(map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            if (result != null) {
                                try {
                                    String rsp = result.string();
                                    JSONObject data = new JSONObject(rsp);
                                    if (data != null && "000000".equals(data.optString("result"))) {
                                        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                                        DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
                                        DataStatistics dataStatistics = new DataStatistics();
                                        // Besides the key fields, this row stores name, platform
                                        // code and user type. reportSpeech later reads these
                                        // fields back to rebuild the payload.
                                        dataStatistics.setPersonId(currentUser.getPersonid());
                                        dataStatistics.setLoginPlatformCode(currentUser.getLoginPlatformCode());
                                        dataStatistics.setType(1);
                                        dataStatistics.setGroupId(identify);
                                        dataStatistics.setTime(System.currentTimeMillis());
                                        dataStatistics.setPersonName(currentUser.getName());
                                        dataStatistics.setPlatformCode(currentUser.getPlatformCode());
                                        dataStatistics.setUserType(currentUser.getUsertype());
                                        dataStatistics.setCount(1);
                                        dataStatisticsDao.insert(dataStatistics);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    return false;
                }
                return true;
            }
        }).subscribe();
    }


    /**
     * Builds a batch from all type 1 rows for this discussion, whatever the person, and passes it
     * to ClassMessageListFragment.reportComment. When there are no rows, it sends nothing.
     */
    public void reportSpeech() {
        FlowableCreator.create(() -> {
            DaoSession daoSession = DbManager.getDaoSession(getApplication());
            DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
            //点评
            List<DataStatistics> dataStatistics = dataStatisticsDao.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(identify),
                    DataStatisticsDao.Properties.Type.eq(1)).list();

            if (dataStatistics == null || dataStatistics.isEmpty())
                return null;

            List<Map<String, Object>> maps = new ArrayList<>();
            for (DataStatistics statistics : dataStatistics) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("discussionId", statistics.getGroupId());
                map.put("loginPlatformCode", statistics.getLoginPlatformCode());
                map.put("personId", statistics.getPersonId());
                map.put("platformCode", statistics.getPlatformCode());
                map.put("userType", statistics.getUserType());
                // The stored millisecond time is formatted into the same local pattern that
                // reportStatistic uses for commentTime.
                map.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(statistics.getTime()));
                maps.add(map);
            }
            ClassMessageListFragment.reportComment(maps);
            return null;
        }).subscribe();
    }

    /**
     * Asks the server for two counts for this discussion and stores both in the local
     * ClassMessageBean row. Each count is the size of the finished-person list, with null counted
     * as 0. A ReadNumEvent is posted only when the stored value changes. The speak callback tags
     * its event with 2 and the look callback tags its event with 1.
     */
    public void refreshNum(ClassMessageBean classMessageBean) {
        DataStatistics.getSpeckNum(identify, new DataStatistics.CallBack() {
            @Override
            public void getDoOrToDoList(int serverCount, List<String> finishedPerson, List<String> noFinishedPerson) {
                int count = finishedPerson == null ? 0 : finishedPerson.size();
                // The caller's bean receives the read count every time, even when the stored row
                // already matches it.
                classMessageBean.setReadNumber(count);
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(getApplication()).getClassMessageBeanDao();
                ClassMessageBean lastClassMessageBean = ClassMessageBean.getClassMessageBeanById(identify);
                // The stored row is loaded again by discussion id, so that only the read number
                // changes and the rest of the row keeps its values. Equal counts skip the write
                // and the event.
                if (lastClassMessageBean != null && lastClassMessageBean.getReadNumber() != count) {
                    lastClassMessageBean.readNumber = count;
                    classMessageBeanDao.insertOrReplace(lastClassMessageBean);
                    EventBus.getDefault().post(new ReadNumEvent(identify, count, 2));
                }
            }

            @Override
            public void onError(String error) {

            }
        });

        DataStatistics.getLookNum(identify, new DataStatistics.CallBack() {
            @Override
            public void getDoOrToDoList(int serverCount, List<String> finishedPerson, List<String> noFinishedPerson) {
                int count = finishedPerson == null ? 0 : finishedPerson.size();
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(getApplication()).getClassMessageBeanDao();
                ClassMessageBean lastClassMessageBean = ClassMessageBean.getClassMessageBeanById(identify);
                // Unlike the read count, the caller's bean gets the look count only when the
                // stored value differs.
                if (lastClassMessageBean != null && lastClassMessageBean.lookNumber != count) {
                    lastClassMessageBean.setLookNumber(count);
                    classMessageBeanDao.insertOrReplace(lastClassMessageBean);
                    classMessageBean.setLookNumber(count);
                    EventBus.getDefault().post(new ReadNumEvent(identify, count, 1));
                }
                if (lastClassMessageBean != null) {
                    lastClassMessageBean.setLookNumber(count);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Marks the group conversation as read in the IM SDK, passing null instead of a specific
     * message. Only after the SDK reports success is the local unread count for this discussion
     * reset, so the local count stays unchanged when the call fails.
     */
    public void setMessageReadFlag() {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                ClassMessageBean.resetMessageUnreadNum(identify);
            }
        });
    }

}
