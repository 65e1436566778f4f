/*
 * Keeps a local greenDAO message list in step with the message service and turns raw server
 * records into list rows and display fields. A singleton holds the DAOs, the current user and a
 * single-thread executor that reset() creates and shutDown() discards; the fetch methods queue
 * their database work on that executor and skip it when the executor is absent. Each server record
 * goes through parseBean, which expands class and organisation targets into one row per recipient
 * using the static id-to-name map built by initMap. Category 210 records become marker rows that
 * flag matching messages as deleted. convert2Map later reads a row's stored raw JSON back into
 * title, content and link fields, and EventBus events tell listeners when lists or unread counts
 * should be refreshed.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Eagerly built singleton with a private constructor. Its instance state (DAOs, user, executor) is
 * null until reset() runs, so reset() must come before any method that queues work.
 */
public class MsgListUtils {
    /**
     * Static lookup from id to display name, filled by initMap from the user's classes, groups and
     * organisation. getMsgListAndSave reads its keys as the set of ids the user still belongs to,
     * and buildClass uses it to decide which target classes get a row, so it should be filled
     * before either runs.
     */
    public static Map<String, String> map = new HashMap<>();
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final MsgListUtils INSTANCE = new MsgListUtils();
    /**
     * Assigned in initDao; the queued tasks dereference it without a null check, which is why they
     * only run once reset() has set it.
     */
    private NewMessageListBeanDao messageListBeanDao;
    /**
     * Single-thread executor, so queued tasks run one at a time in submission order. It is null
     * before reset() and after shutDown(), and every queuing method checks for that first.
     */
    private ExecutorService poolExecutor;
    /**
     * User captured by reset(); getMsgListAndSave reads this copy, while queryHistoryMsgList and
     * the static helpers ask the application for the current user each time.
     */
    private JyUser jyUser;
    private CustomServerBeanDao customServerBeanDao;
    /**
     * True when no getMsgListAndSave request is in flight. It is cleared when a request is queued
     * and set again as soon as the response or error arrives, and a call made while it is false is
     * refused.
     */
    private boolean loadFinish = true;
    public static final String ID_NOTICE = "tzgg";
    public static final String ID_SCHOOL_INFO = "xxzx";
    public static final String ID_APP = "yytx";
    public static final String ID_WORK = "zy";
    public static final String ID_CLASS_RECORD = "ktjl";
    public static final String ID_FEED = "kjdt";
    public static final String ID_ACTIVITY = "hd";
    public static final String ID_INQUIRE = "wjdc";
    public static final String ID_APPLY = "sp";
    public static final String ID_PUNCH = "dk";
    public static final String ID_PLAT_INFO = "ptzx";
    /**
     * Integer type codes stored in each row's Type column. getMsgBroadHeading picks one from a
     * record's businessType, getTypeName gives each a display name, and the getNeed... lists
     * choose which of them are shown or counted.
     */
    public static final int DCWJ = 7;
    public static final int HDKT = 5;
    public static final int GXZT = 9;
    public static final int KJDT = 6;
    public static final int PTHD = 8;
    public static final int SPDB = 10;
    public static final int TZGG = 1;
    public static final int XYZX = 2;
    public static final int YYTX = 3;
    public static final int ZYTX = 4;
    public static final int JYZX = 12;
    public static final int RCDK = 11;
    public static final int XSDP = 13;
    /**
     * Type of the marker rows parseBean writes for category 210 records; the marker lookups in
     * parseBean search for this value.
     */
    public static final int XXCH = 99;

    private MsgListUtils() {
    }

    /**
     * Returns the single instance; callers still need reset() before using the queuing methods.
     */
    public static MsgListUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Opens both DAOs from the application's shared DaoSession; the static parseBean fetches its
     * own DAO from the same session instead of using these fields.
     */
    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
        customServerBeanDao = daoSession.getCustomServerBeanDao();
    }

    /**
     * Loads the user and the DAOs before creating the executor, so the executor only exists once
     * the fields its tasks read have been set.
     */
    public void reset() {
        jyUser = EyuApplication.I.getJyUser();
        initDao();
        poolExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * shutdown() lets tasks that are already queued finish; clearing the field makes the guards in
     * the other methods fail, so later calls queue nothing until reset() runs again.
     */
    public void shutDown() {
        if (poolExecutor != null) {
            poolExecutor.shutdown();
            poolExecutor = null;
        }
    }


    /**
     * Reports whether getMsgListAndSave is idle; false means a request has been sent and no
     * response or error has come back yet.
     */
    public boolean getLoadStatus() {
        return loadFinish;
    }


    /**
     * Finds unconfirmed notices in the local list and asks for their confirmation status in
     * batches of 20, posting unread-count refresh events as each batch answers. Nothing happens
     * when the executor is missing or shut down.
     */
    public void requestNoticeConfirmStatus(final String classId) {
        if (poolExecutor != null && !poolExecutor.isShutdown()) {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    QueryBuilder<NewMessageListBean> queryBuilder = messageListBeanDao.queryBuilder();
                    // A null or empty classId leaves out the class filter, so notices of every
                    // class are checked.
                    if (!EmptyUtils.isEmpty(classId)) {
                        queryBuilder.where(NewMessageListBeanDao.Properties.ClassId.eq(classId));
                    }
                    // Rows that are not deleted, have type TZGG, are not yet confirmed and carry a
                    // non-empty noticeId, newest first. createBean sets noticeId to "" for records
                    // that are not notices, which the last condition filters out.
                    List<NewMessageListBean> list = queryBuilder.where(
                            NewMessageListBeanDao.Properties.IsDelete.eq(false),
                            NewMessageListBeanDao.Properties.Type.eq(TZGG),
                            NewMessageListBeanDao.Properties.NoticeConfirm.eq(false),
                            NewMessageListBeanDao.Properties.NoticeId.isNotNull(),
                            NewMessageListBeanDao.Properties.NoticeId.notEq("")
                    ).orderDesc(NewMessageListBeanDao.Properties.CreateTime).list();

                    // Keeps one row per noticeId, since a notice fanned out to several classes has
                    // several rows. The list is newest first and put overwrites, so the oldest row
                    // for each noticeId remains; HashMap iteration then drops the date order.
                    Map<String, NewMessageListBean> map = new HashMap<>();
                    for (NewMessageListBean bean : list) {
                        map.put(bean.getNoticeId(), bean);
                    }
                    list.clear();
                    for (Map.Entry<String, NewMessageListBean> entry : map.entrySet()) {
                        list.add(entry.getValue());
                    }

                    // Number of batches of 20, rounded up: 45 distinct notices give ceil(45 /
                    // 20.0) = 3 batches. An empty list gives 0 batches, so no query runs and no
                    // event is posted.
                    int limit = 20, page = (int) Math.ceil(((double) list.size()) / limit);

                    // One-element array so the anonymous callback can increment a counter that is
                    // declared outside it.
                    final int[] size = {0};
                    for (int i = 0; i < page; i++) {
                        ArrayList<NewMessageListBean> data = new ArrayList<>();
                        // Slices batch i out of the list; with 45 items, batch 2 covers indexes 40
                        // to 44 because the bound stops at list.size().
                        for (int j = i * limit; j < Math.min(list.size(), (i + 1) * limit); j++) {
                            data.add(list.get(j));
                        }
                        // Each batch is a separate call with its own callback; the callback does
                        // not look at the Boolean it receives, so failed and successful batches
                        // count alike.
                        NewMessageListBean.queryNoticeConfirmStatus(data, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                            @Override
                            public void doNext(Boolean o) {
                                // Counts answered batches. Every answer posts a refresh event, and
                                // the answer that brings the count up to page posts a second one.
                                size[0]++;
                                EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                                if (size[0] == page) {
                                    EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the static id-to-name map from the current user. A null user leaves the old
     * contents in place, because clear() is only reached when a user exists.
     */
    public static void initMap() {
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {
            map.clear();
            List<ClassEntity> classEntities = user.getClassEntities();
            if (classEntities != null && !classEntities.isEmpty()) {
                for (ClassEntity entity : classEntities) {
                    map.put(entity.getClassId(), entity.getClassName());
                }
            }
            List<NewGroupsBean> newGroupsBeans = user.getNewGroupsBeans();
            if (newGroupsBeans != null && !newGroupsBeans.isEmpty()) {
                for (NewGroupsBean groupsBean : newGroupsBeans) {
                    map.put(groupsBean.getGroupId(), groupsBean.getGroupName());
                    // Each group is stored under both its id and its number as a string, so a
                    // lookup by either finds the name.
                    map.put(String.valueOf(groupsBean.getGroupNumber()), groupsBean.getGroupName());
                }
            }
            // The organisation id goes in last, so it overwrites a class or group entry that
            // happens to use the same key.
            map.put(user.getOrgid(), user.getOrganame());
        }
    }

    /**
     * Asks the server for up to pageSize history records older than the stored ones and stores
     * them as history rows. The callback gets the number of records the server returned, or -1 on
     * any failure; it is not called when the executor is missing.
     */
    public void queryHistoryMsgList(final int pageSize, final ChatUtils.CallBack<Integer> callBack) {
        if (poolExecutor != null && !poolExecutor.isShutdown()) {
            poolExecutor.execute(() -> {
                final JyUser user = EyuApplication.I.getJyUser();
                HashMap<String, Object> map = new HashMap<>();
                // createTime of the newest stored history row, sent as firstMsgTime; with no
                // history rows stored the value stays 0.
                List<NewMessageListBean> list = messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.HistoryMsg.eq(true)).orderDesc(NewMessageListBeanDao.Properties.CreateTime).limit(1).list();
                long firstMsgTime = 0;
                if (!EmptyUtils.isEmpty(list)) {
                    firstMsgTime = list.get(0).getCreateTime();
                }
                // Request body built from the current user: deptids and grades are JSON strings on
                // the user parsed into string lists, and platformcodes and classids are
                // one-element arrays.
                map.put("platformcodes", new String[]{user.getPlatformCode()});
                map.put("deptids", MGson.newGson().fromJson(user.getDeptList(), new TypeToken<List<String>>() {
                }.getType()));
                map.put("grades", MGson.newGson().fromJson(user.getGradeList(), new TypeToken<List<String>>() {
                }.getType()));
                map.put("classids", new String[]{user.getClassid()});
                map.put("province", user.getProvinceCode());
                map.put("city", user.getCityCode());
                map.put("districtId", user.getAreaCode());
                map.put("personid", user.getPersonid());
                map.put("susertype", user.getUsertype());
                map.put("mergeFlag", 0);
                map.put("firstMsgTime", firstMsgTime);
                map.put("size", pageSize);

                // observeOn moves the response to the Android main thread, so the parsing and the
                // database writes below run there rather than on the executor.
                HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL)
                        .queryHistoryMsgList(map)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject rspJS = new JSONObject(rsp);
                                    // Any code other than "000000" is thrown as an exception and
                                    // ends in the catch below, which reports -1.
                                    if (!"000000".equals(rspJS.optString("code"))) {
                                        throw new Exception(rspJS.optString("desc"));
                                    }
                                    // Records sit under data.data; if either level is missing the
                                    // null access throws and the catch reports -1.
                                    JSONArray array = rspJS.optJSONObject("data").optJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        // There is no per-record catch here, so one record that
                                        // parseBean rejects aborts the loop with -1, while rows
                                        // saved for earlier records stay in the database.
                                        List<NewMessageListBean> listBeans = parseBean(array.getJSONObject(i), false);
                                        if (!EmptyUtils.isEmpty(listBeans)) {
                                            for (NewMessageListBean listBean : listBeans) {
                                                // Marks the rows as history so the newest-history
                                                // lookup above finds them on the next page request.
                                                listBean.setHistoryMsg(true);
                                            }
                                            messageListBeanDao.insertOrReplaceInTx(listBeans);
                                        }
                                    }
                                    // The callback count is of server records, not stored rows:
                                    // one record can expand into several rows or into none, and a
                                    // result of 0 means the server returned no records.
                                    EventBus.getDefault().post(new EventMsg(null, "init_message_list_finish"));
                                    if (callBack != null) {
                                        callBack.doNext(array.length());
                                    }
                                } catch (Exception e) {
                                    if (callBack != null) {
                                        callBack.doNext(-1);
                                    }
                                }
                            }

                            // Transport or HTTP errors are reported to the callback as -1, the
                            // same value as a parse failure.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (callBack != null) {
                                    callBack.doNext(-1);
                                }
                            }
                        });
            });
        }
    }

    /**
     * 更新消息列表
     * 1、把本地与当前用户无关的消息置为删除（比如切换账号时老旧消息）
     * 2、取本地最新消息的时间作为lastMsgTime（默认为0）
     * 3、请求服务端根据用户信息加lastMsgTime拉取消息
     */
    public void getMsgListAndSave(final ChatUtils.CallBack<Boolean> callBack) {
        // Refuses with false when there is no user, the executor is missing or shut down, or an
        // earlier call has not been answered. loadFinish is cleared here on the caller's thread
        // before queuing, so a second call made straight after this one is refused.
        if (jyUser == null || poolExecutor == null || poolExecutor.isShutdown() || !loadFinish) {
            if (callBack != null) {
                callBack.doNext(false);
            }
            return;
        } else {
            loadFinish = false;
        }

        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Ids the user still belongs to: every key of the static map plus the organisation
                // id.
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : MsgListUtils.map.entrySet()) {
                    list.add(entry.getKey());
                }
                list.add(MsgListUtils.this.jyUser.getOrgid());
                List<NewMessageListBean> deleteList = null;
                try {
                    // Rows whose classId is set but not among those ids, for example messages of
                    // classes the user has left. Rows with a null classId are not matched. If
                    // initMap has not run, only the organisation id is in the list, so every other
                    // class row matches.
                    deleteList = messageListBeanDao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.ClassId.isNotNull(),
                                    NewMessageListBeanDao.Properties.ClassId.notIn(list))
                            .list();      //刪除舊班群相關消息
                } catch (Exception e) {
                    // A failed query is only logged; deleteList stays null and the flagging step
                    // below is skipped.
                    e.printStackTrace();
                }

                if (!EmptyUtils.isEmpty(deleteList)) {
                    for (NewMessageListBean bean : deleteList) {
                        bean.setIsDelete(true);
                    }
                    // The matched rows are written back with the deleted flag set instead of being
                    // removed.
                    messageListBeanDao.insertOrReplaceInTx(deleteList);
                }

                // lastMsgTime comes from the newest row that is neither of type KJDT nor from a
                // push, including rows already flagged deleted; with no such row it stays 0 and
                // the server is asked from the start.
                List<NewMessageListBean> listBeans = messageListBeanDao.queryBuilder().where(
                        NewMessageListBeanDao.Properties.Type.notEq(KJDT),
                        NewMessageListBeanDao.Properties.IsPush.eq(false)
                ).orderDesc(NewMessageListBeanDao.Properties.CreateTime).list();
                long lastMsgTime = 0;
                if (!EmptyUtils.isEmpty(listBeans)) {
                    lastMsgTime = listBeans.get(0).createTime;
                }

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("loginplatformcode", jyUser.getLoginPlatformCode());
                hashMap.put("personid", jyUser.getPersonid());
                hashMap.put("lastMsgTime", lastMsgTime);
                hashMap.put("mergeFlag", 0);
                hashMap.put("platformcode", jyUser.getPlatformCode());
                hashMap.put("userType", jyUser.getUsertype());
                hashMap.put("areaList", new String[]{jyUser.getProvinceCode(), jyUser.getCityCode(), jyUser.getAreaCode()});

                // The subscriber is attached without observeOn, unlike queryHistoryMsgList, so the
                // callbacks run on whatever thread the service's observable emits on.
                HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL)
                        .queryMsgList(hashMap)
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                // The guard is released first, so a failing body still frees it;
                                // it also means the guard is open while this response is still
                                // being stored.
                                loadFinish = true;
                                try {
                                    String rsp = result.string();
                                    JSONObject jsonObject = new JSONObject(rsp);
                                    // A code other than "000000" sends the callback false through
                                    // the catch below, and no refresh events are posted.
                                    if (!"000000".equals(jsonObject.optString("code"))) {
                                        throw new Exception(jsonObject.optString("message"));
                                    }
                                    // Here the records sit directly under data, unlike the nested
                                    // data.data of the history response.
                                    JSONArray array = jsonObject.optJSONArray("data");
                                    List<CustomServerBean> customServerBeans = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each record has its own try, so a record that fails to
                                        // parse or store is skipped silently and the rest are
                                        // still processed.
                                        try {
                                            List<NewMessageListBean> listBeans = parseBean(array.getJSONObject(i), false);
                                            if (!EmptyUtils.isEmpty(listBeans)) {
                                                for (NewMessageListBean listBean : listBeans) {
                                                    // Category 130 rows never enter the message list:
                                                    // system type 20 is stored as a customer-service
                                                    // text with msgType 0 using data.content, type 21
                                                    // with msgType 21 using the raw data string. The
                                                    // continue then skips the list insert, so category
                                                    // 130 rows with any other system type are stored
                                                    // nowhere.
                                                    if (listBean.getCategory() == 130) {
                                                        String msgContent = listBean.getMessageContent();
                                                        JSONObject contentJS = new JSONObject(msgContent);
                                                        int type = contentJS.optJSONObject("content").optJSONObject("system").optInt("type");
                                                        if (type == 20) {
                                                            CustomServerBean customServerBean = new CustomServerBean();
                                                            customServerBean.setMsgId(contentJS.optString("msgid"));
                                                            customServerBean.setState(1);
                                                            customServerBean.setType(130);
                                                            customServerBean.setCreateTime(listBean.getCreateTime());
                                                            customServerBean.setMsgType(0);
                                                            customServerBean.setContent(contentJS.optJSONObject("content").optJSONObject("system").optJSONObject("data").optString("content"));
                                                            customServerBean.setFromOrTo(Constant.MsgWay.RECEIVE);
                                                            customServerBean.setIsRead(listBean.getIsRead());
                                                            // The parsed row is kept whole as JSON in the data
                                                            // field next to the extracted text.
                                                            customServerBean.setData(MGson.newGson().toJson(listBean));
                                                            customServerBeanDao.insertOrReplace(customServerBean);
                                                        } else if (type == 21) {
                                                            CustomServerBean customServerBean = new CustomServerBean();
                                                            customServerBean.setMsgId(contentJS.optString("msgid"));
                                                            customServerBean.setState(1);
                                                            customServerBean.setType(130);
                                                            customServerBean.setCreateTime(listBean.getCreateTime());
                                                            customServerBean.setMsgType(21);
                                                            customServerBean.setContent(contentJS.optJSONObject("content").optJSONObject("system").optString("data"));
                                                            customServerBean.setFromOrTo(Constant.MsgWay.RECEIVE);
                                                            customServerBean.setIsRead(listBean.getIsRead());
                                                            customServerBean.setData(MGson.newGson().toJson(listBean));
                                                            customServerBeanDao.insertOrReplace(customServerBean);
                                                        }
                                                        continue;
                                                    }
                                                    // Each row is written on its own rather than in one
                                                    // transaction; insertOrReplace lets a record that
                                                    // arrives again overwrite the row with the same
                                                    // message id.
                                                    messageListBeanDao.insertOrReplace(listBean);
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Success is reported after every record has been tried, even
                                    // if some were skipped; the refresh event carries the
                                    // customer-service type while the finish event carries none.
                                    if (callBack != null) {
                                        callBack.doNext(true);
                                    }
                                    EventBus.getDefault().post(new EventMsg(ConversationListBean.TYPE_MSG_CUSTOMER, "refresh_unread_count"));
                                    EventBus.getDefault().post(new EventMsg(null, "init_message_list_finish"));
                                } catch (Exception e) {
                                    if (callBack != null) {
                                        callBack.doNext(false);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The guard is released on transport errors too, so a failed
                                // request does not block later calls.
                                loadFinish = true;
                                if (callBack != null) {
                                    callBack.doNext(false);
                                }
                            }
                        });
            }
        });
    }


    /**
     * Turns one server record into the rows to store and returns them; the caller does the final
     * save. Category 210 records are handled by writing marker rows here and returning the older
     * rows they affect, and every other record is expanded by target type. It throws when the
     * record has no content or an unknown or empty businessType.
     */
    public static List<NewMessageListBean> parseBean(JSONObject record, boolean isPush) throws Exception {
        List<NewMessageListBean> list = new ArrayList<>();
        String typeName;
        // A record without a content object throws, so the caller stores nothing for it.
        if (record.optJSONObject("content") == null) {
            throw new Exception("过期或无效数据不存储");
        }
        // Fetched from the shared session because this method is static and cannot use the
        // singleton's DAO fields.
        NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        int category = record.optJSONObject("content").optInt("category");
        // Category 210 records name an earlier message by businessId. The code stores a deleted
        // marker for it and flags existing rows for the same businessId, so those rows are hidden
        // whether the original arrived before or after.
        if (category == 210) {
            // The cancel object must be present; if it is missing, the null access throws out of
            // parseBean.
            String businessId = record.optJSONObject("content").optJSONObject("cancel").optString("businessId");
            // The record's classids string parsed as a set; a null or empty set means the marker
            // is not tied to any class.
            Set<String> toClasses = MGson.newGson().fromJson(record.optString("classids"), new TypeToken<Set<String>>() {
            }.getType());
            if (EmptyUtils.isEmpty(toClasses)) {
                // One class-less marker per businessId; if a marker with this businessId already
                // exists, no second one is written.
                if (newMessageListBeanDao.queryBuilder().where(
                        NewMessageListBeanDao.Properties.Type.eq(XXCH),
                        NewMessageListBeanDao.Properties.BusinessId.eq(businessId)
                ).count() == 0) {
                    NewMessageListBean listBean = new NewMessageListBean();
                    // A random UUID suffix gives each marker its own id apart from the server's
                    // message ids, so insertOrReplace adds a row instead of overwriting a message.
                    listBean.setMessageId("XXCH_" + UUID.randomUUID().toString());
                    listBean.setBusinessId(businessId);
                    // Markers are stored already flagged deleted, so the lists, which read only
                    // undeleted rows, do not show them.
                    listBean.setIsDelete(true);
                    listBean.setMessageContent(record.toString());
                    listBean.setType(XXCH);
                    listBean.setCreateTime(record.optLong("createtime"));
                    listBean.setCategory(category);
                    listBean.setIsPush(isPush);
                    typeName = getTypeName(XXCH);
                    listBean.setTypeName(typeName);
                    // Markers are saved here directly and are not part of the returned list.
                    newMessageListBeanDao.insertOrReplace(listBean);
                }
            } else {
                List<NewMessageListBean> beanList = new ArrayList<>();
                for (String classId : toClasses) {
                    // Checked per class, so a class that already has a marker for this businessId
                    // gets no second one; the others get one each.
                    if (newMessageListBeanDao.queryBuilder().where(
                            NewMessageListBeanDao.Properties.Type.eq(XXCH),
                            NewMessageListBeanDao.Properties.BusinessId.eq(businessId),
                            NewMessageListBeanDao.Properties.ClassId.eq(classId)
                    ).count() == 0) {
                        NewMessageListBean listBean = new NewMessageListBean();
                        listBean.setMessageId("XXCH_" + UUID.randomUUID().toString());
                        listBean.setBusinessId(businessId);
                        listBean.setClassId(classId);
                        listBean.setCategory(category);
                        listBean.setCreateTime(record.optLong("createtime"));
                        listBean.setMessageContent(record.toString());
                        listBean.setIsDelete(true);
                        listBean.setIsPush(isPush);
                        listBean.setType(XXCH);
                        typeName = getTypeName(XXCH);
                        listBean.setTypeName(typeName);
                        beanList.add(listBean);
                    }
                }
                // Saved in one transaction; the list is empty when every class already had a
                // marker.
                newMessageListBeanDao.insertOrReplaceInTx(beanList);
            }
            // Existing undeleted rows with the same businessId, excluding the markers themselves,
            // narrowed to the listed classes when there are any.
            QueryBuilder<NewMessageListBean> builder = newMessageListBeanDao.queryBuilder().where(
                    NewMessageListBeanDao.Properties.BusinessId.eq(businessId),
                    NewMessageListBeanDao.Properties.IsDelete.eq(false),
                    NewMessageListBeanDao.Properties.Type.notEq(XXCH));
            if (!EmptyUtils.isEmpty(toClasses)) {
                builder.where(NewMessageListBeanDao.Properties.ClassId.in(toClasses));
            }
            List<NewMessageListBean> tempList = builder.list();
            if (!EmptyUtils.isEmpty(tempList)) {
                for (NewMessageListBean bean : tempList) {
                    bean.setIsDelete(true);
                }
                // The flagged rows are returned so the caller writes them back; with none, null is
                // returned, which the callers' isEmpty checks treat as nothing to save.
                list = tempList;
            } else {
                list = null;
            }
        } else {                //1、判断是否有多班群消息，有则按多生成消息，普通情况则生成单一消息    2、查看是否含有撤回消息，没有则不执行
            // orgatype picks how many rows a record becomes: one per matching class, one per
            // matching organisation, both, or a single plain row.
            String orgatype = record.optJSONObject("content").optString("orgatype");
            if ("class".equals(orgatype)) {
                // If no target class is in the static map, nothing was added and one plain row
                // without a class id is stored instead.
                buildClass(record, list, isPush);
                if (list.size() == 0) {
                    list.add(createBean(record, isPush));
                }
            } else if ("orga".equals(orgatype)) {
                buildOrg(record, list, isPush);
                if (list.size() == 0) {
                    list.add(createBean(record, isPush));
                }
            } else if ("orgaAndClass".equals(orgatype)) {
                // Class rows come first and organisation rows continue the same numbering: two
                // matching classes for message "m1" give "m1" and "m1_virtualId2", and a matching
                // organisation then adds "m1_virtualId3".
                buildClass(record, list, isPush);
                buildOrg(record, list, isPush);
                if (list.size() == 0) {
                    list.add(createBean(record, isPush));
                }
            } else {
                // Any other orgatype, or none, yields one plain row.
                list.add(createBean(record, isPush));
            }
            if (!EmptyUtils.isEmpty(list)) {
                for (NewMessageListBean listBean : list) {
                    // detachAll clears the DAO's identity scope before each marker lookup.
                    newMessageListBeanDao.detachAll();
                    // A stored marker for the same businessId means the record's deletion was
                    // already received. For ZYTX rows with a class, only a marker of that class
                    // counts; for other rows, a marker of any class hides every copy.
                    QueryBuilder<NewMessageListBean> queryBuilder = newMessageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(XXCH), NewMessageListBeanDao.Properties.BusinessId.eq(listBean.businessId));
                    if (listBean.type == ZYTX && !EmptyUtils.isEmpty(listBean.classId)) {
                        queryBuilder.where(NewMessageListBeanDao.Properties.ClassId.eq(listBean.classId));
                    }
                    if (queryBuilder.count() > 0) {
                        // A cancelled row is still returned and stored, only with the deleted flag
                        // set.
                        listBean.setIsDelete(true);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Adds one row per target class that is a key of the static map; the first row keeps the
     * server message id and later rows are marked virtual with derived ids.
     */
    private static void buildClass(JSONObject record, List<NewMessageListBean> list, boolean isPush) throws Exception {
        // getJSONArray throws when toclasses is absent, and that exception leaves parseBean; an
        // empty array instead adds one plain row and returns.
        JSONArray classArray = record.optJSONObject("content").getJSONArray("toclasses");
        if (classArray == null || classArray.length() == 0) {
            list.add(MsgListUtils.createBean(record, isPush));
            return;
        }
        for (int i = 0; i < classArray.length(); i++) {
            String classId = classArray.getString(i);

            // Classes the user does not belong to are skipped, so a record for classes A, B and C
            // where only B is known gives a single non-virtual row for B.
            if (MsgListUtils.map.containsKey(classId)) {
                NewMessageListBean listBean = MsgListUtils.createBean(record, isPush);
                listBean.setClassId(classId);
                // Later rows get the first row's id plus "_virtualId" and the position they will
                // take: with one row already present the new id ends in "_virtualId2".
                if (list.size() > 0) {
                    listBean.setVirtual(true);
                    String msgid = list.get(0).getMessageId();
                    listBean.setMessageId(msgid + "_virtualId" + (list.size() + 1));
                }
                list.add(listBean);
            }
        }
    }

    /**
     * Same fan-out as buildClass, but a row is added for each entry equal to the current user's
     * organisation id, with that id stored in the classId column.
     */
    private static void buildOrg(JSONObject record, List<NewMessageListBean> list, boolean isPush) throws Exception {
        // getJSONArray throws when toorgas is absent; an empty array adds one plain row and
        // returns.
        JSONArray orgArray = record.optJSONObject("content").getJSONArray("toorgas");
        if (orgArray == null || orgArray.length() == 0) {
            list.add(MsgListUtils.createBean(record, isPush));
            return;
        }
        JyUser user = EyuApplication.I.getJyUser();
        for (int i = 0; i < orgArray.length(); i++) {
            String orgId = orgArray.getString(i);
            if (orgId.equals(user.getOrgid())) {
                NewMessageListBean listBean = MsgListUtils.createBean(record, isPush);
                listBean.setClassId(orgId);
                if (list.size() > 0) {
                    listBean.setVirtual(true);
                    String msgid = list.get(0).getMessageId();
                    listBean.setMessageId(msgid + "_virtualId" + (list.size() + 1));
                }
                list.add(listBean);
            }
        }
    }

    /**
     * Copies the record's ids, times and flags into a new row and stores the whole record as
     * messageContent, which convert2Map later parses again. Type, category, end time and noticeId
     * come from getMsgBroadHeading.
     */
    private static NewMessageListBean createBean(JSONObject record, boolean isPush) throws Exception {
        NewMessageListBean listBean = new NewMessageListBean();
        listBean.setMessageId(record.optString("msgid"));
        listBean.setBusinessType(record.optString("businessType"));
        listBean.setMessageContent(record.toString());
        listBean.setBusinessId(record.optString("businessid"));
        listBean.setCreateTime(record.optLong("createtime"));
        listBean.setDeadline(record.optJSONObject("content").optLong("deadline"));
        listBean.setScope(record.optInt("scope"));
        // Only an isRead value of 1 marks the row read; any other value or a missing field leaves
        // it unread.
        listBean.setIsRead(record.optInt("isRead") == 1);
        // Index 0 is the type, 1 the category, 2 the end time and 3 the noticeId; each is parsed
        // back from its string form.
        Object[] msgType = getMsgBroadHeading(record);
        listBean.setCategory(Integer.parseInt(msgType[1].toString()));
        listBean.setType(Integer.parseInt(msgType[0].toString()));
        listBean.setEndTime(Long.parseLong(msgType[2].toString()));
        // getMsgBroadHeading starts noticeId at "", so non-notice records get "" here; notices
        // without a noticeMsgId also get "", because optString returns "" for a missing key.
        listBean.setNoticeId(msgType[3] == null ? null : String.valueOf(msgType[3]));
        listBean.setVirtual(false);
        listBean.setIsPush(isPush);
        listBean.setTypeName(getTypeName(listBean.getType()));
        return listBean;
    }

    /**
     * Chooses a row type and category from businessType, and for some types an end time; it
     * returns [type, category, endTime, noticeId]. The content object is non-null here because
     * parseBean checked it, while the nested objects each branch reads are not checked.
     */
    private static Object[] getMsgBroadHeading(JSONObject object) throws Exception {
        int type, category;
        long endTime = 0;
        String bsType = object.optString("businessType"), noticeId = "";
        // Read before the switch; optInt gives 0 when the field is missing, which sends link
        // records to YYTX.
        int topAppMsgType = object.optJSONObject("content").optInt("topAppMsgType");
        // A missing or empty businessType throws, so the record is rejected.
        if (EmptyUtils.isEmpty(bsType)) {
            throw new Exception("非法数据");
        }
        switch (bsType) {
            case "oa":
                type = YYTX;
                category = object.optJSONObject("content").optInt("category");
                break;
            case "text":
                type = YYTX;
                category = object.optJSONObject("content").optInt("category");
                break;
            case "feed":
                type = KJDT;
                category = 100;
                break;
            // Category and end time come from the nested msg object, and its field is spelled
            // catagoryid in the data.
            case "studentwork":
                type = ZYTX;
                JSONObject jsonObject = object.optJSONObject("content").optJSONObject("msg");
                category = jsonObject.optInt("catagoryid");
                endTime = jsonObject.optLong("endTime");
                break;
            case "mobilecourse":
                type = HDKT;
                category = 38;
                break;
            case "ams":
                type = PTHD;
                category = object.optJSONObject("content").optInt("category");
                endTime = object.optJSONObject("content").optJSONObject("ams").optLong("endTime");
                break;
            // noticeType 5, 6 and 4 get their own types with fixed categories; any other value,
            // including a missing one read as 0, is TZGG with the record's category.
            case "notice":
                int notType = object.optJSONObject("content").optJSONObject("notice").optInt("noticeType");
                switch (notType) {
                    case 5:
                        type = XYZX;
                        category = 88;
                        break;
                    case 6:
                        type = YYTX;
                        category = 86;
                        break;
                    case 4:
                        type = JYZX;
                        category = 87;
                        break;
                    default:
                        type = TZGG;
                        category = object.optJSONObject("content").optInt("category");
                        break;
                }
                break;
            // These five business types share type GXZT; only friendcircle gets the fixed category
            // 150, the others use the record's category.
            case "microapp":
            case "friendcircle":
            case "notification":
            case "system":
            case "pal":
                type = GXZT;
                if ("friendcircle".equals(bsType)) {
                    category = 150;
                } else {
                    category = object.optJSONObject("content").optInt("category");
                }
                break;
            // Score records are filed as TZGG, and their category comes from content.type rather
            // than content.category.
            case "score":
                type = TZGG;
                category = object.optJSONObject("content").optInt("type");
                break;
            case "survey":
                type = DCWJ;
                category = object.optJSONObject("content").optInt("category");
                break;
            case "studentcomment":
                type = XSDP;
                category = object.optJSONObject("content").optInt("category");
                break;
            case "link":
                // Only topAppMsgType 1 makes a link SPDB; any other value gives YYTX.
                if (topAppMsgType == 1) {
                    type = SPDB;
                } else {
                    type = YYTX;
                }
                category = object.optJSONObject("content").optInt("category");
                break;
            case "attendance":
                type = RCDK;
                category = object.optJSONObject("content").optInt("category");
                endTime = object.optJSONObject("content").optJSONObject("attendance").optLong("endTime");
                break;
            default:
                // An unknown businessType throws; getMsgListAndSave then skips the record, while
                // queryHistoryMsgList stops its whole page with -1.
                throw new Exception();
        }
        // Only notices carry a noticeId; requestNoticeConfirmStatus looks for these rows.
        if ("notice".equals(bsType)) {
            noticeId = object.optJSONObject("content").optJSONObject("notice").optString("noticeMsgId");
        }
        return new Object[]{type, category, endTime, noticeId};
    }

    /**
     * Extracts display fields from a row's stored raw JSON according to its businessType; the keys
     * present differ per type. Missing nested objects make the chained calls throw, and that
     * exception goes to the caller.
     */
    public static Map<String, Object> convert2Map(NewMessageListBean listBean) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // A null row or a row without businessType yields an empty map.
        if (EmptyUtils.isEmpty(listBean) || EmptyUtils.isEmpty(listBean.getBusinessType())) {
            return map;
        }
        String title, content, appMessageUrl, cover, sendername = "", msgContent = listBean.getMessageContent();
        JSONObject jsonObject;
        JSONObject notice;
        // Every branch parses messageContent again; businessTypes with no case, and friendcircle
        // with its empty case, return an empty map.
        switch (listBean.getBusinessType()) {
            case "oa":
                title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("oa").optJSONObject("head").optString("text");
                content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("oa").optJSONObject("body").optString("title");
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optString("appMessageUrl");
                map.put("title", title);
                map.put("content", content);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "microapp":
                String id = new JSONObject(msgContent).optJSONObject("content").optJSONObject("microapp").optString("id");
                map.put("id", id);
                break;
            case "notice":
                // Only notices of type TZGG, XYZX or JYZX get fields; a notice filed as YYTX
                // (noticeType 6) returns an empty map.
                switch (listBean.getType()) {
                    case MsgListUtils.TZGG:
                        jsonObject = new JSONObject(msgContent).optJSONObject("content");
                        notice = jsonObject.optJSONObject("notice");
                        title = notice.optString("title");
                        content = notice.optString("content");
                        String publisherid = jsonObject.optString("sender");
                        sendername = jsonObject.optJSONObject("notice").optString("publisher");
                        String senderid = jsonObject.optJSONObject("notice").optString("publisherid");
                        String noticeMsgId = notice.optString("noticeMsgId");
                        appMessageUrl = notice.optString("appMessageUrl");

                        map.put("title", title);
                        map.put("content", content);
                        // senderid prefers content.sender, then notice.publisherid, and otherwise
                        // is empty; the literal text "null" counts as missing, like an empty
                        // string.
                        if (!EmptyUtils.isEmpty(publisherid) && !"null".equals(publisherid)) {
                            map.put("senderid", publisherid);
                        } else if (!EmptyUtils.isEmpty(senderid) && !"null".equals(senderid)) {
                            map.put("senderid", senderid);
                        } else {
                            map.put("senderid", "");
                        }
                        map.put("sendername", !EmptyUtils.isEmpty(sendername) && !"null".equals(sendername) ? sendername : "");
                        map.put("noticeMsgId", noticeMsgId);
                        map.put("appMessageUrl", appMessageUrl);
                        break;
                    case MsgListUtils.XYZX:
                    case MsgListUtils.JYZX:
                        title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notice").optString("title");
                        content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notice").optString("content");
                        cover = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notice").optString("picUrl");
                        sendername = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notice").optString("publisher");
                        appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notice").optString("appMessageUrl");
                        map.put("title", title);
                        map.put("content", content);
                        map.put("sendername", sendername);
                        map.put("cover", cover);
                        map.put("appMessageUrl", appMessageUrl);
                        break;
                }
                break;
            case "score":
                // Builds the content line from the total and each subject's name and score,
                // separated by full-width commas.
                JSONArray arrayScores = new JSONObject(msgContent).optJSONObject("content").optJSONObject("data").getJSONArray("newsubject");
                String scoreid = new JSONObject(msgContent).optJSONObject("content").optJSONObject("data").optString("scoreid");
                String pcontent = "总分:" + new JSONObject(msgContent).optJSONObject("content").optJSONObject("data").optString("scoreTotal") + "，";
                StringBuffer totalScore = new StringBuffer(pcontent);
                for (int i = 0; i < arrayScores.length(); i++) {
                    JSONObject object = arrayScores.getJSONObject(i);
                    totalScore.append(object.optString("name")).append(":").append(object.optString("score")).append("，");
                }
                // Drops the trailing comma: a total of 180 with subjects A 90 and B 90 gives
                // "总分:180，A:90，B:90". The buffer always holds the total prefix, so it is never
                // empty here.
                if (totalScore.length() > 0) {
                    totalScore.deleteCharAt(totalScore.length() - 1);
                }

                String senderName = new JSONObject(msgContent).optJSONObject("content").optJSONObject("data").optString("senderName");
                String subject = new JSONObject(msgContent).optJSONObject("content").optJSONObject("data").optString("title");
                String senderId = new JSONObject(msgContent).optJSONObject("content").optString("fromid");
                // sendername is still at its initial empty value in this branch, so the map gets
                // "" for it, while the data's senderName is stored under pusher.
                if (EmptyUtils.isEmpty(sendername) || "null".equals(sendername)) {
                    sendername = "";
                }
                map.put("sendername", sendername);
                map.put("senderid", senderId);
                map.put("title", subject);
                map.put("content", totalScore.toString());
                map.put("pusher", senderName);
                map.put("scoreid", scoreid);
                break;
            case "feed":
                String content1 = new JSONObject(msgContent).optJSONObject("content").optString("content");
                String operatorname = new JSONObject(msgContent).optJSONObject("content").optString("operatorname");
                // When the operator is the current user, the name is replaced by "我" before it is
                // put in front of the content.
                if (!TextUtils.isEmpty(operatorname)) {
                    if (!TextUtils.isEmpty(EyuApplication.I.getJyUser().getName()) && operatorname.equals(EyuApplication.I.getJyUser().getName())) {
                        operatorname = "我";
                    }
                }
                // An empty operator name still adds the space, so "liked" becomes " liked".
                content1 = operatorname + " " + content1;
                map.put("content", content1);
                break;
            case "mobilecourse":
                jsonObject = new JSONObject(msgContent);
                // Only the first element of the msg array is read, and its title is used as both
                // title and content.
                JSONArray array = jsonObject.optJSONObject("content").optJSONArray("msg");
                title = array.getJSONObject(0).optString("title");
                map.put("title", title);
                map.put("content", title);
                break;
            case "friendcircle":

                break;
            case "ams":
                title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("ams").optString("title");
                content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("ams").optString("content");
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("ams").optString("appMessageUrl");
                cover = new JSONObject(msgContent).optJSONObject("content").optJSONObject("ams").optString("picUrl");
                sendername = new JSONObject(msgContent).optJSONObject("content").optString("sendername");
                map.put("title", title);
                map.put("content", content);
                map.put("appMessageUrl", appMessageUrl);
                map.put("cover", cover);
                map.put("sendername", sendername);
                break;
            case "studentwork":
                JSONObject content2 = new JSONObject(msgContent).optJSONObject("content");
                JSONObject msg = content2.optJSONObject("msg");
                content = msg.optString("homeworkname");
                String name = msg.optString("teachername");
                String usertype = content2.optString("usertype");
                appMessageUrl = msg.optString("appMessageUrl");
                String catagoryname = msg.optString("catagoryname");
                // The title is picked by the row's category. For the reviewing and feedback cases,
                // usertype equal to UserType.PARENT selects the wording for a parent; categories
                // with no case fall back to the record's catagoryname.
                switch (listBean.category) {
                    case 1:
                    case 94:
                        title = "老师批阅了你的课后练习";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师批阅了您孩子的课后练习";
                        }
                        break;
                    case 2:
                        title = "课后练习请及时完成";
                        break;
                    case 3:
                        title = "老师布置了课后练习";
                        break;
                    case 4:
                        title = "老师布置了课前导学";
                        break;
                    case 5:
                        title = "老师批阅了你的课前导学";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师批阅了您孩子的课前导学";
                        }
                        break;
                    case 6:
                        title = "课前导学请及时完成";
                        break;
                    case 7:
                        title = "在线检测请及时完成";
                        break;
                    case 8:
                        title = "老师布置了在线检测";
                        break;
                    case 9:
                        title = "老师批阅了你的在线检测";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师批阅了您孩子的在线检测";
                        }
                        break;
                    case 91:
                        title = "老师赞了你的课后练习";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师赞了您孩子的课后练习";
                        }
                        break;
                    case 92:
                        title = "老师赞了你的课前导学";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师赞了您孩子的课前导学";
                        }
                        break;
                    case 93:
                        title = "老师赞了你的在线检测";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师赞了您孩子的在线检测";
                        }
                        break;
                    case 95:
                        title = "老师通知你订正课后练习，请修改后重新提交";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师通知您的孩子订正课后练习，请修改后重新提交";
                        }
                        break;
                    case 96:
                        title = "老师取消了课前导学";
                        break;
                    case 97:
                        title = "老师取消了课后练习";
                        break;
                    case 98:
                        title = "老师取消了在线检测";
                        break;
                    case 99:
                        title = "您布置的课前导学所有学生均已提交";
                        break;
                    case 100:
                        title = "您布置的课后练习所有学生均已提交";
                        break;
                    case 101:
                        title = "您布置的在线检测所有学生均已提交";
                        break;
                    case 102:
                        title = "您布置的课前导学已到提交截止时间";
                        break;
                    case 103:
                        title = "您布置的课后练习已到提交截止时间";
                        break;
                    case 104:
                        title = "您布置的在线检测已到提交截止时间";
                        break;
                    case 105:
                        title = "导学检测正确答案已公布";
                        break;
                    case 106:
                        title = "课后练习正确答案已公布";
                        break;
                    case 107:
                        title = "在线检测正确答案已公布";
                        break;
                    case 108:
                        title = "老师通知你订正课前导学，请修改后重新提交";
                        if (UserType.PARENT.toString().equals(usertype)) {
                            title = "老师通知您的孩子订正课前导学，请修改后重新提交";
                        }
                        break;
                    case 109:
                        title = "您布置的课前导学所有学生均已参与";
                        break;
                    case 110:
                        title = "您布置的课后练习所有学生均已参与";
                        break;
                    case 111:
                        title = "您布置的在线检测所有学生均已参与";
                        break;
                    case 112:
                        title = "您布置的课前导学已定时发送成功";
                        break;
                    case 113:
                        title = "您布置的课后练习已定时发送成功";
                        break;
                    case 114:
                        title = "您布置的在线检测已定时发送成功";
                        break;
                    default:
                        title = catagoryname;
                        break;
                }
                String classname = msg.optString("classname");
                String subjectname = msg.optString("subjectname");
                // fromtype defaults to 1 when missing.
                int fromType = msg.optInt("fromtype", 1);
                map.put("classname", classname);
                map.put("subjectname", subjectname);
                map.put("title", title);
                map.put("content", content);
                map.put("name", name);
                map.put("appMessageUrl", appMessageUrl);
                // The default label holds unless the teacher page is shown, in which case fromtype
                // 2 and 3 switch it to the other two labels.
                String typeName = "课前导学";
                if (PageShowUtils.shouldShowTeacherPage()) {
                    switch (fromType) {
                        case 2:
                            typeName = "课后练习";
                            break;
                        case 3:
                            typeName = "在线检测";
                            break;
                    }
                }
                map.put("typeName", typeName);
                break;
            case "text":        //应用提醒
                // For text records the content text is put under the title key.
                content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("text").optString("content");
                map.put("title", content);
                break;
            case "survey":
                content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("survey").optString("content");
                title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("survey").optString("title");
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("survey").optString("appMessageUrl");
                map.put("content", content);
                map.put("title", title);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "studentcomment":
                title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("studentcomment").optString("title");
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("studentcomment").optString("appMessageUrl");
                sendername = new JSONObject(msgContent).optJSONObject("content").optString("sendername");
                map.put("title", title);
                map.put("appMessageUrl", appMessageUrl);
                map.put("sendername", sendername);
                break;
            case "pal":
                JSONObject object = new JSONObject(msgContent).optJSONObject("content").optJSONObject("pal");
                String name1 = object.optString("name");
                int type = object.optInt("type");
                String content11 = object.optString("content");
                // For pal type 0 the name is put in front of the content; other types use the
                // content alone.
                if (type == 0) {
                    content11 = name1 + content11;
                }
                map.put("content", content11);
                break;
            case "notification":
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notification").optString("appMessageUrl");
                String category1 = new JSONObject(msgContent).optJSONObject("content").optJSONObject("notification").optString("category");
                map.put("appMessageUrl", appMessageUrl);
                // The notification's category string is passed on under the key redirect.
                map.put("redirect", category1);
                break;
            case "link":
                title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("link").optString("title");
                content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("link").optString("content");
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("link").optString("appMessageUrl");
                // applyStatus is read from the content root, not from the link object.
                String applyStatus = new JSONObject(msgContent).optJSONObject("content").optString("applyStatus");
                map.put("title", title);
                map.put("content", content);
                map.put("applyStatus", applyStatus);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "attendance":
                title = new JSONObject(msgContent).optJSONObject("content").optJSONObject("attendance").optString("title");
                content = new JSONObject(msgContent).optJSONObject("content").optJSONObject("attendance").optString("content");
                appMessageUrl = new JSONObject(msgContent).optJSONObject("content").optJSONObject("attendance").optString("appMessageUrl");
                cover = new JSONObject(msgContent).optJSONObject("content").optJSONObject("attendance").optString("picUrl");
                sendername = new JSONObject(msgContent).optJSONObject("content").optString("sendername");
                map.put("content", content);
                map.put("title", title);
                map.put("sendername", sendername);
                map.put("cover", cover);
                map.put("appMessageUrl", appMessageUrl);
                break;
        }
        return map;
    }

    /**
     * Types shown in the list; KJDT is left out when the student page is shown. GXZT and XXCH are
     * in none of the three lists.
     */
    public static List<Integer> getNeedShowType() {
        List<Integer> list = new ArrayList<>();
        list.add(MsgListUtils.TZGG);
        list.add(MsgListUtils.XYZX);
        list.add(MsgListUtils.YYTX);
        list.add(MsgListUtils.ZYTX);
        list.add(MsgListUtils.HDKT);
        list.add(MsgListUtils.SPDB);
        list.add(MsgListUtils.DCWJ);
        list.add(MsgListUtils.PTHD);
        if (!PageShowUtils.shouldShowStudentPage()) {
            list.add(MsgListUtils.KJDT);
        }
        list.add(MsgListUtils.RCDK);
        list.add(MsgListUtils.JYZX);
        list.add(MsgListUtils.XSDP);
        return list;
    }

    /**
     * Student set: the same as the shown set without KJDT, in a different order.
     */
    public static List<Integer> getStudentList() {
        List<Integer> list = new ArrayList<>();
        list.add(MsgListUtils.TZGG);
        list.add(MsgListUtils.XYZX);
        list.add(MsgListUtils.YYTX);
        list.add(MsgListUtils.ZYTX);
        list.add(MsgListUtils.HDKT);
        list.add(MsgListUtils.DCWJ);
        list.add(MsgListUtils.PTHD);
        list.add(MsgListUtils.RCDK);
        list.add(MsgListUtils.JYZX);
        list.add(MsgListUtils.SPDB);
        list.add(MsgListUtils.XSDP);
        return list;
    }

    /**
     * Types counted for unread totals; unlike the shown set it always includes KJDT and leaves out
     * RCDK, JYZX and XSDP.
     */
    public static List<Integer> getNeedCountType() {
        List<Integer> list = new ArrayList<>();
        list.add(MsgListUtils.TZGG);
        list.add(MsgListUtils.XYZX);
        list.add(MsgListUtils.YYTX);
        list.add(MsgListUtils.ZYTX);
        list.add(MsgListUtils.HDKT);
        list.add(MsgListUtils.SPDB);
        list.add(MsgListUtils.DCWJ);
        list.add(MsgListUtils.PTHD);
        list.add(MsgListUtils.KJDT);
        return list;
    }

    /**
     * Formats the first key/value pair of a JSON array as key, three spaces and value:
     * [{"key":"a","value":"b"}] gives "a   b".
     */
    public static String buildOaContent(String strForm) {
        String str = "";
        try {
            if (TextUtils.isEmpty(strForm)) {
                str = "";
            } else {
                str = strForm;
                JSONArray jsonArray = new JSONArray(strForm);
                // An empty array leaves the input string as the result, so "[]" is returned as
                // "[]".
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String key = jsonObject.getString("key");
                    String value = jsonObject.getString("value");
                    str = key + "   " + value;
                }
            }
        } catch (Exception e) {
            // Text that is not a JSON array, or a first element without key or value, gives "".
            str = "";
        }
        return str;
    }

    /**
     * 消息类型对应的展示名
     */

    public static String getTypeName(int type) throws Exception {
        // GXZT has no name of its own (its rows are not listed) and gets "". Types without a case
        // throw, and createBean lets that propagate. -1 has a name even though no constant holds it.
        String sType = "";
        switch (type) {
            case TZGG:
                sType = "通知公告";
                break;
            case XYZX:
                sType = "校园资讯";
                break;
            case YYTX:
                sType = "应用提醒";
                break;
            case ZYTX:
                sType = "导学检测";
                break;
            case HDKT:
                sType = "课堂记录";
                break;
            // Name given to the marker rows parseBean writes for category 210 records.
            case XXCH:
                sType = "消息撤回";
                break;
            case KJDT:
                sType = "空间动态";
                break;
            case DCWJ:
                sType = "调查问卷";
                break;
            case PTHD:
                sType = "活动广场";
                break;
            case SPDB:
                sType = "流程审批";
                break;
            case JYZX:
                sType = "教育资讯";
                break;
            case RCDK:
                sType = "习惯养成";
                break;
            case XSDP:
                sType = "学生点评";
                break;
            case GXZT:
                break;
            case -1:
                sType = "班级讨论";
                break;
            default:
                throw new Exception("undefine type!");
        }
        return sType;
    }
}
