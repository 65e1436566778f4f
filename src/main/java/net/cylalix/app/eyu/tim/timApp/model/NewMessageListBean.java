/*
 * Models one row of the local message list and gathers static helpers that read, update and sync
 * those rows through the greenDAO NewMessageListBeanDao. Queries select rows by type, businessId,
 * classId and the isDelete, isRead, visible and virtual flags. State changes such as read, hidden,
 * confirmed and deleted are written to the local table first, usually in one transaction, and are
 * then reported to remote services through ITimService calls that return Flowables. Read and
 * delete reports are split into batches of at most 20 rows. Notice-confirmation calls share a
 * per-user access token cached in SPUtils with its fetch time, refreshed after 30 minutes and
 * requested with a signature from getKeyinfo.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.database.Cursor;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cylalix.apigateway.security.EncryptionUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.api.ITimService;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * Each instance is one persisted message row. It also implements INeed and IMenu, whose dataType
 * and getMsgIdentifier are overridden below, so the same object can be handed to list code as an
 * item.
 */
public class NewMessageListBean implements Serializable, INeed, IMenu {

    /**
     * Lookups by key use this value: load in getNewMsgListBean and the unique() queries in the
     * read, confirm and delete helpers all find rows by messageId.
     */
    public String messageId; //主键
    public String id;
    public int category; //类别
    public int type; //消息类型
    public String typeName; //模块名称
    public String businessId; //业务id
    public String businessType; //业务类型
    public String messageContent; //消息内容
    public long createTime; //  消息创建时间
    public boolean isRead; // 是否已读
    /**
     * getAllValidateDataList overwrites this for YYTX and SPDB rows with the visible unread total
     * of the whole type, so one row can carry a count larger than one.
     */
    public int count;  // 未读数
    /**
     * When classId is empty, the businessId lookups in setMessageRead, readAndConfirm and
     * deleteMessage match rows whose classId IS NULL, so rows that share a businessId are still
     * told apart by class.
     */
    public String classId; //班级id
    public boolean disturb; // 信息免打扰

    /**
     * queryPunchInStatus keeps only today's RCDK rows whose endTime is later than the current
     * time.
     */
    public long endTime;

    public boolean top; //是否置顶
    public long opTopTime; //置顶操作时间
    public boolean todo; //是否有代办
    public long countTemp;
    /**
     * Soft-delete flag: the delete helpers set it and save the row instead of removing it, and the
     * list and unread-count queries here only return rows where it is false.
     */
    public boolean isDelete;
    /**
     * Starts as true, so a row made with the no-argument constructor counts as visible;
     * setMessageNoReadInvisible clears it, and unread counts only include rows where it is true.
     */
    private boolean visible=true;
    /**
     * Virtual rows are left out of unread counts for every type except RCDK and ZYTX, and the
     * read, confirm and delete helpers save them one by one without adding them to the server
     * reports.
     */
    private boolean virtual;
    /**
     * Set after a successful confirm report, set before the report in
     * setNoticeMsgConfirmWithoutInterface, and refreshed by queryNoticeConfirmStatus, which only
     * touches rows where it is still false.
     */
    private boolean noticeConfirm;
    /**
     * Written only by queryPunchInStatus, from the haveRecord value the punch-in service returns
     * for the row's tableId.
     */
    private boolean punchIn;    //是否已打卡
    public boolean isPush; //是否是推送
    public boolean historyMsg = false;//是否是历史消息

    public String appMessageUrl;
    public String publisherName;
    public String publisherId;
    public String tplTitle;
    public String attach;
    public int isComment;
    public int isConfirm;
    public int needConfirm;
    public int publishDate;

    /**
     * Sent to the server with createtime and deadline in the per-message entries that setRead and
     * deleteMsg build.
     */
    public int scope;
    public long deadline;

    //通知消息confirm
    private String noticeId;

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getHistoryMsg() {
        return this.historyMsg;
    }

    public void setHistoryMsg(boolean historyMsg) {
        this.historyMsg = historyMsg;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisherId() {
        return this.publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getTplTitle() {
        return this.tplTitle;
    }

    public void setTplTitle(String tplTitle) {
        this.tplTitle = tplTitle;
    }

    public String getAttach() {
        return this.attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getIsComment() {
        return this.isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getIsConfirm() {
        return this.isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public int getNeedConfirm() {
        return this.needConfirm;
    }

    public void setNeedConfirm(int needConfirm) {
        this.needConfirm = needConfirm;
    }

    public int getPublishDate() {
        return this.publishDate;
    }

    public void setPublishDate(int publishDate) {
        this.publishDate = publishDate;
    }




	public String getAppMessageUrl() {
        return this.appMessageUrl;
    }

    public void setAppMessageUrl(String appMessageUrl) {
        this.appMessageUrl = appMessageUrl;
    }

    public String getPublisherName() {
        return this.publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMessageContent() {
        return this.messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getClassId() {
        return this.classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVirtual() {
        return this.virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean getNoticeConfirm() {
        return this.noticeConfirm;
    }

    public void setNoticeConfirm(boolean noticeConfirm) {
        this.noticeConfirm = noticeConfirm;
    }

    public boolean getIsPush() {
        return this.isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean getPunchIn() {
        return this.punchIn;
    }

    public void setPunchIn(boolean punchIn) {
        this.punchIn = punchIn;
    }

    public int getScope() {
        return this.scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getNoticeId() {
        return this.noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public NewMessageListBean() {
    }

    public NewMessageListBean(String messageId, String id, int category, int type, String typeName, String businessId,
            String businessType, String messageContent, long createTime, boolean isRead, int count, String classId, long endTime,
            boolean isDelete, boolean visible, boolean virtual, boolean noticeConfirm, boolean punchIn, boolean isPush, String appMessageUrl,
            String publisherName, String publisherId, String tplTitle, String attach, int isComment, int isConfirm, int needConfirm,
            int publishDate, int scope, long deadline, boolean historyMsg, String noticeId) {
        this.messageId = messageId;
        this.id = id;
        this.category = category;
        this.type = type;
        this.typeName = typeName;
        this.businessId = businessId;
        this.businessType = businessType;
        this.messageContent = messageContent;
        this.createTime = createTime;
        this.isRead = isRead;
        this.count = count;
        this.classId = classId;
        this.endTime = endTime;
        this.isDelete = isDelete;
        this.visible = visible;
        this.virtual = virtual;
        this.noticeConfirm = noticeConfirm;
        this.punchIn = punchIn;
        this.isPush = isPush;
        this.appMessageUrl = appMessageUrl;
        this.publisherName = publisherName;
        this.publisherId = publisherId;
        this.tplTitle = tplTitle;
        this.attach = attach;
        this.isComment = isComment;
        this.isConfirm = isConfirm;
        this.needConfirm = needConfirm;
        this.publishDate = publishDate;
        this.scope = scope;
        this.deadline = deadline;
        this.historyMsg = historyMsg;
        this.noticeId = noticeId;
    }

    @Override
    public int dataType() {
        // Returns the same NEW_MSG_TYPE constant for every instance, whatever its own type field
        // holds.
        return ConversationListBean.NEW_MSG_TYPE;
    }

    @Override
    public String getMsgIdentifier() {
        // Every row of a mapped type therefore gets the same identifier, while each row of an
        // unmapped type gets its own; getConversationKeyMap runs twice, once for the test and once
        // for the result.
        return EmptyUtils.isEmpty(getConversationKeyMap(type)) ? messageId : getConversationKeyMap(type);//按类型取会话标识,类型没有对应标识时用messageId区分
    }

    /**
     * Maps eleven message types to fixed key strings; any other type falls through the switch and
     * returns the empty string that getMsgIdentifier treats as having no mapping.
     */
    public static String getConversationKeyMap(int type) {
        String groupId = "";
        switch (type) {
            case MsgListUtils.TZGG:
                groupId = "tzgg_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.XYZX:
                groupId = "xxzx_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.YYTX:
                groupId = "yytx_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.ZYTX:
                groupId = "zy_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.HDKT:
                groupId = "ktjl_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.KJDT:
                groupId = "kjdt_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.DCWJ:
                groupId = "wjdc_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.PTHD:
                groupId = "hd_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.SPDB:
                groupId = "sp_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.RCDK:
                groupId = "dk_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case MsgListUtils.JYZX:
                groupId = "ptzx_f80eb8c97a685559a337cca9a1fb0b29";
                break;
        }
        return groupId;
    }


    /**
     * 根据msgId 获取消息列表数据
     */
    public static NewMessageListBean getNewMsgListBean(String msgId, NewMessageListBeanDao newMessageListBeanDao) {
        // A null dao is replaced by the one from the application's DaoSession; most helpers below
        // repeat this fallback, but deleteMessage and queryNoticeConfirmStatus do not.
        if (newMessageListBeanDao == null) {
            newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // detachAll clears the DAO's identity scope, so load reads the row from the database
        // instead of returning an entity already held in memory whose fields may differ from the
        // table.
        newMessageListBeanDao.detachAll();
        // load returns null when no row has this key; the row is returned whatever its isDelete
        // value.
        return newMessageListBeanDao.load(msgId);
    }

    /**
     * 查询本地是否存在该条消息
     *
     * @param msgId
     */
    public static boolean isMsgExist(String msgId) {
        NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        // No isDelete filter applies here, so a soft-deleted row still counts as existing.
        return !EmptyUtils.isEmpty(getNewMsgListBean(msgId, newMessageListBeanDao));
    }

    /**
     * 获取指定类型的未删除数据
     *
     * @param type
     */
    public static List<NewMessageListBean> getValidateDataByType(int type, boolean ascOrDesc, boolean order, NewMessageListBeanDao newMessageListBeanDao) {
        // The result is always a new mutable list, empty when nothing matches, never null.
        List<NewMessageListBean> data = new ArrayList<>();
        if (newMessageListBeanDao == null) {
            newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        QueryBuilder<NewMessageListBean> queryBuilder = newMessageListBeanDao.queryBuilder();
        // Successive where calls are joined with AND, so only non-deleted rows of this one type
        // are returned.
        queryBuilder.where(NewMessageListBeanDao.Properties.Type.eq(type));
        queryBuilder.where(NewMessageListBeanDao.Properties.IsDelete.eq(false));
        // When order is false ascOrDesc is ignored and rows come in the database's default order;
        // getValidateDataByType(t, false, true, dao) returns the newest rows first.
        if (order) {
            if (ascOrDesc) {
                queryBuilder.orderAsc(NewMessageListBeanDao.Properties.CreateTime);
            } else {
                queryBuilder.orderDesc(NewMessageListBeanDao.Properties.CreateTime);
            }
        }
        List<NewMessageListBean> listBeans = queryBuilder.list();
        if (!EmptyUtils.isEmpty(listBeans)) {
            data.addAll(listBeans);
        }
        return data;
    }

    /**
     * 获取未读的数量
     *
     * @param type 类型
     */
    public static long getVisibleNoReadNum(int type, NewMessageListBeanDao dao) {
        // Counts unread, visible, non-deleted rows of one type; how rows are counted depends on
        // the type, as the three branches below show.
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        long count = 0;
        // Here the count is the number of distinct businessId and classId pairs, not the number of
        // rows: three unread rows where two share businessId and classId give 2. Virtual rows are
        // not filtered out in this branch.
        if (type == MsgListUtils.RCDK) {//打卡,根据businessId,classId分组
            Cursor cursor = null;
            try {
                // Column names come from the DAO properties, but the table name is written out and
                // has to match the table the DAO maps to.
                String sql = "select * from t_msg_list where "
                        + NewMessageListBeanDao.Properties.Type.columnName + " = ? and "
                        + NewMessageListBeanDao.Properties.IsDelete.columnName + " = ? and "
                        + NewMessageListBeanDao.Properties.IsRead.columnName + " = ? and "
                        + NewMessageListBeanDao.Properties.Visible.columnName + " = ? "
                        + "group by " + NewMessageListBeanDao.Properties.BusinessId.columnName + "," + NewMessageListBeanDao.Properties.ClassId.columnName;
                // greenDAO stores booleans as integers, so the bound strings mean isDelete false,
                // isRead false and visible true; the first argument is the type.
                cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(type), "0", "0", "1"});
                // With GROUP BY, the cursor holds one row per group, so getCount gives the number
                // of groups.
                count = cursor.getCount();
            } finally {
                // The finally block closes the cursor even when rawQuery or getCount throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (type == MsgListUtils.ZYTX) {
            // ZYTX counts virtual rows too, unlike the default branch below.
            count = dao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.Type.eq(type), NewMessageListBeanDao.Properties.IsDelete.eq(false),
                            NewMessageListBeanDao.Properties.IsRead.eq(false), NewMessageListBeanDao.Properties.Visible.eq(true)).count();
        } else {
            // For every other type virtual rows are excluded, so only real unread messages raise
            // the count.
            count = dao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.Type.eq(type), NewMessageListBeanDao.Properties.IsDelete.eq(false),
                            NewMessageListBeanDao.Properties.IsRead.eq(false), NewMessageListBeanDao.Properties.Visible.eq(true),
                            NewMessageListBeanDao.Properties.Virtual.eq(false)).count();
        }
        return count;
    }

    /**
     * 获取可见的未读消息列表
     *
     * @param type 类型
     */
    private static List<NewMessageListBean> getVisibleNoReadList(int type, NewMessageListBeanDao dao) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // Uses the same filter as the ZYTX count, so virtual rows are included in the returned
        // list.
        List<NewMessageListBean> data = dao.queryBuilder()
                .where(NewMessageListBeanDao.Properties.Type.eq(type), NewMessageListBeanDao.Properties.IsDelete.eq(false),
                        NewMessageListBeanDao.Properties.IsRead.eq(false), NewMessageListBeanDao.Properties.Visible.eq(true)).list();
        return data;
    }

    /**
     * 将未读置为不可见
     *
     * @param type
     */
    public static void setMessageNoReadInvisible(int type, NewMessageListBeanDao dao) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // Collects the visible unread rows before any change, so the same list drives both the
        // local update and the server report.
        List<NewMessageListBean> data = getVisibleNoReadList(type, dao);
        if (!EmptyUtils.isEmpty(data)) {
            // Only visible is cleared locally; isRead stays false in the table, so these rows drop
            // out of the visible unread counts but not out of unread queries that ignore visible.
            for (NewMessageListBean bean : data) {
                bean.setVisible(false);
            }
            // All hidden rows are saved in one transaction, and the EventBus event is posted only
            // when at least one row changed.
            dao.insertOrReplaceInTx(data);
            EventBus.getDefault().post(new EventMsg(type, "set_app_msg_invisible"));
        }
        //设置未读为已读
        int pageSize = 20;
        List<NewMessageListBean> msgBeans = null;
        // Rows go to setRead in chunks of 20: index 0 of each chunk starts a new list, an index
        // where i+1 is a multiple of 20 closes and sends it, and the last index sends the final
        // partial chunk. Example: 45 rows send 0–19, 20–39 and 40–44. The continue stops a chunk
        // that closes on the last index from being sent twice.
        for (int i = 0; i < data.size(); i++) {
            if (i % pageSize == 0) {
                msgBeans = new ArrayList<>();
                msgBeans.add(data.get(i));
            } else if ((i + 1) % pageSize == 0) {
                msgBeans.add(data.get(i));
                setRead(msgBeans);
                continue;
            } else {
                msgBeans.add(data.get(i));
            }
            if (i == data.size() - 1) {
                setRead(msgBeans);
            }

        }
    }

    /**
     * 获取数据库中所有有效数据
     *
     * @param newMessageListBeanDao
     */
    public static List<NewMessageListBean> getAllValidateDataList(NewMessageListBeanDao newMessageListBeanDao) {
        if (newMessageListBeanDao == null) {
            newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // Clears cached entities so the queries below return the current state of each row.
        newMessageListBeanDao.detachAll();
        List<NewMessageListBean> data = new ArrayList<>();
        List<NewMessageListBean> listBeans;
        // Results are grouped in the order MsgListUtils.getStudentList gives the types; types
        // missing from that list are never read.
        for (Integer type : MsgListUtils.getStudentList()) {
            // YYTX and SPDB collapse to their newest non-deleted row, which carries the type's
            // visible unread total in count; a type with no rows adds nothing.
            if (type == MsgListUtils.YYTX || type == MsgListUtils.SPDB) {
                listBeans = newMessageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.Type.eq(type))
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime)
                        .list();
                if (!EmptyUtils.isEmpty(listBeans)) {
                    NewMessageListBean bean = listBeans.get(0);
                    // The long count is narrowed to int; a total above the int range would wrap
                    // around.
                    bean.setCount(new Long(getVisibleNoReadNum(type, newMessageListBeanDao)).intValue());//设置count值
                    data.add(bean);
                }
            } else {
                // Every other type contributes all its non-deleted rows, oldest first.
                listBeans = newMessageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.Type.eq(type))
                        .orderAsc(NewMessageListBeanDao.Properties.CreateTime)
                        .list();
                data.addAll(listBeans);
            }
        }
        return data;
    }

    public static List<NewMessageListBean> getDataListByClassId(NewMessageListBeanDao dao, String classId) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // Eight types are searched; KJDT, SPDB and JYZX rows are not returned even when they
        // belong to the class.
        Integer[] type = {MsgListUtils.TZGG, MsgListUtils.XYZX, MsgListUtils.YYTX, MsgListUtils.ZYTX, MsgListUtils.HDKT, MsgListUtils.DCWJ, MsgListUtils.PTHD, MsgListUtils.RCDK};
        // No ordering is applied, so rows come in the database's default order.
        List<NewMessageListBean> listBeans = dao.queryBuilder()
                .where(NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.ClassId.eq(classId), NewMessageListBeanDao.Properties.Type.in(Arrays.asList(type)))
                .list();
        return listBeans;
    }

    /**
     * 设置消息已读状态
     *
     * @param newMessageListBean
     */
    public static void setMessageRead(NewMessageListBean newMessageListBean, NewMessageListBeanDao newMessageListBeanDao, final ChatUtils.CallBack<Boolean> callBack) {
        if (newMessageListBean != null) {
            if (newMessageListBeanDao == null) {
                newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
            }
            List<NewMessageListBean> listBeans;
            // ZYTX rows are matched by businessId and classId, so only the chosen class's rows are
            // marked; an empty classId matches rows whose classId is null.
            if (MsgListUtils.ZYTX == newMessageListBean.type) {
                listBeans = newMessageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId), EmptyUtils.isEmpty(newMessageListBean.classId) ?
                                NewMessageListBeanDao.Properties.ClassId.isNull() : NewMessageListBeanDao.Properties.ClassId.eq(newMessageListBean.classId))
                        .list();
            } else {
                // Other types are matched by businessId alone, so rows for the same business
                // across all classes are marked read together.
                listBeans = newMessageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId))
                        .list();
            }
            if (!EmptyUtils.isEmpty(listBeans)) {
                List<NewMessageListBean> list = new ArrayList<>();
                for (NewMessageListBean tempBean : listBeans) {
                    // Rows without a messageId are skipped, since they cannot be looked up by key.
                    if (!EmptyUtils.isEmpty(tempBean) && !EmptyUtils.isEmpty(tempBean.getMessageId())) {
                        // Each match is looked up again by messageId with unique(), which returns
                        // null when no row matches and throws when more than one does.
                        NewMessageListBean oldBean = newMessageListBeanDao.queryBuilder()
                                .where(NewMessageListBeanDao.Properties.MessageId.eq(tempBean.getMessageId()))
                                .unique();
                        // Virtual rows are saved one by one straight away, even when already read,
                        // and are not added to the list, so they are never reported to the server.
                        if (oldBean.getVirtual()) {
                            oldBean.setIsRead(true);
                            newMessageListBeanDao.insertOrReplace(oldBean);
                        } else {
                            // Non-virtual rows that are already read are skipped, so the list only
                            // holds rows whose state actually changes, and only those are
                            // reported.
                            if (!oldBean.isRead) {
                                oldBean.setIsRead(true);
                                list.add(oldBean);
                            }
                        }
                    }
                }
                // All changed rows are saved in one transaction; callBack is not null-checked, and
                // it fires before any server report starts and even when the list is empty.
                newMessageListBeanDao.insertOrReplaceInTx(list);
                callBack.doNext(true);
                //设置未读为已读
                int pageSize = 20;
                List<NewMessageListBean> msgBeans = null;
                // Same chunking as in setMessageNoReadInvisible: at most 20 rows per setRead call,
                // with a final partial chunk.
                for (int i = 0; i < list.size(); i++) {
                    if (i % pageSize == 0) {
                        msgBeans = new ArrayList<>();
                        msgBeans.add(list.get(i));
                    } else if ((i + 1) % pageSize == 0) {
                        msgBeans.add(list.get(i));
                        setRead(msgBeans);
                        continue;
                    } else {
                        msgBeans.add(list.get(i));
                    }
                    if (i == list.size() - 1) {
                        setRead(msgBeans);
                    }

                }
            }
        }
    }

    /**
     * 设置已读状态
     *
     * @param beans
     */
    private static void setRead(List<NewMessageListBean> beans) {
        // An empty or null batch sends nothing; otherwise the logged-in user is read and used
        // without a null check.
        if (!EmptyUtils.isEmpty(beans)) {
            JyUser user = EyuApplication.I.getJyUser();
            List<String> historyIds = new ArrayList<>();
            List<HashMap<String, Object>> messageIds = new ArrayList<>();
            // Each row becomes one entry with its business id and type, message id, scope, create
            // time and deadline, in the same order as the batch.
            for (NewMessageListBean bean : beans) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("businessid", bean.businessId);
                hashMap.put("businessType", bean.businessType);
                hashMap.put("msgid", bean.messageId);
                hashMap.put("scope", bean.scope);
                hashMap.put("createtime", bean.createTime);
                hashMap.put("deadline", bean.deadline);
                messageIds.add(hashMap);
            }
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> historyMap = new HashMap<>();
            if (!EmptyUtils.isEmpty(historyIds)) {
                historyMap.put("loginplatformcode", user.getLoginPlatformCode());
                historyMap.put("personid", user.getPersonid());
                historyMap.put("historyMessageReportReadList", historyIds);
                HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).setHistoryMsgListMsgRead(historyMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject rspJS = new JSONObject(rsp);
                                    if (!"000000".equals(rspJS.optString("code"))) {
                                        throw new Exception(rspJS.optString("message"));
                                    }
                                } catch (Exception e) {
                                    Log.d("设置消息已读异常：" + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                Log.d("设置消息已读异常：" + t.getMessage());
                            }
                        });
            }
            // The batch is posted with the user's login platform code and person id; any response
            // code other than "000000", an unreadable body or a transport error is only logged,
            // and the local read state is never rolled back.
            if (!EmptyUtils.isEmpty(messageIds)) {
                map.put("loginplatformcode", user.getLoginPlatformCode());
                map.put("personid", user.getPersonid());
                map.put("messageReportReadList", messageIds);
                // The request runs on the io scheduler and its result is handled on the Android
                // main thread.
                HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).setListMsgRead(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject rspJS = new JSONObject(rsp);
                                    if (!"000000".equals(rspJS.optString("code"))) {
                                        throw new Exception(rspJS.optString("message"));
                                    }
                                } catch (Exception e) {
                                    Log.d("设置消息已读异常：" + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                Log.d("设置消息已读异常：" + t.getMessage());
                            }
                        });
            }
        }
    }

    /**
     * 清除某个模块的消息记录
     *
     * @param type
     * @param dao
     * @param callBack
     */
    public static void clearMessageHistory(int type, NewMessageListBeanDao dao, ChatUtils.CallBack<Boolean> callBack) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // The false flags mean no ordering; only rows not yet deleted are picked up, so repeated
        // calls do not resend deletions.
        List<NewMessageListBean> listBeans = getValidateDataByType(type, false, false, dao);
        // Every row of the type, virtual or not, is soft-deleted and saved in one transaction.
        for (NewMessageListBean listBean : listBeans) {
            listBean.setIsDelete(true);
        }
        dao.insertOrReplaceInTx(listBeans);
        // Unlike the other helpers, a null callBack is allowed here.
        if (callBack != null) {
            callBack.doNext(true);
        }
        // The clear_app_msg event carries the type, so listeners can tell which module was
        // cleared.
        EventBus.getDefault().post(new EventMsg(type, "clear_app_msg"));
        // The server is told about the deletions last, in batches of 20, after the local change
        // and the event.
        deleteUserMsg(listBeans);
    }

    /**
     * 设置已阅状态
     *
     * @param listBean
     * @param dao
     */
    public static void setNoticeMsgConfirm(final NewMessageListBean listBean, final NewMessageListBeanDao dao, final ChatUtils.CallBack<Boolean> callBack) {
        // The work runs on the io scheduler and its single Boolean result is delivered to callBack
        // on the main thread; every failure path emits false.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                try {
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    // Token and fetch time are cached per user under keys built from person id and
                    // login platform code: person "p1" with code "c1" uses "p1c1token" and
                    // "p1c1key".
                    String tokenKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "token";
                    String timeKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "key";
                    NewMessageListBean msgBean = dao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.MessageId.eq(listBean.getMessageId()))
                            .unique();
                    // A missing row or one already confirmed throws here and the catch below emits
                    // false, so a confirmed notice is never reported twice.
                    if (msgBean == null || msgBean.getNoticeConfirm()) {
                        throw new Exception();
                    }
                    // The notice id comes from the map MsgListUtils.convert2Map builds; if that
                    // map has no noticeMsgId entry, toString throws and the catch emits false.
                    String noticeMsgId = MsgListUtils.convert2Map(msgBean).get("noticeMsgId").toString();
                    if (EmptyUtils.isEmpty(noticeMsgId)) {
                        throw new Exception();
                    }
                    SPUtils spUtils = SPUtils.getInstance();
                    String token = spUtils.getString(tokenKey);
                    long last = spUtils.getLong(timeKey);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("msgId", noticeMsgId);
                    params.put("userId", jyUser.getPersonid());
                    // The message code joins the two platform codes with an underscore: "A" and
                    // "B" give "A_B".
                    params.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());
                    params.put("isRead", 1);
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("params", params);
                    final ITimService timService = HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url());
                    // A token is reused only while it is under 30 minutes old, 30 × 60 × 1000 =
                    // 1,800,000 ms; with nothing cached the token string is empty, so a new one is
                    // requested.
                    if (EmptyUtils.isEmpty(token) || System.currentTimeMillis() - last >= 30 * 60 * 1000) {
                        HashMap<String, Object> tempMap = new HashMap<>();
                        long now = System.currentTimeMillis();
                        // The same now value is sent as timeStamp and signed by getKeyinfo, so
                        // both carry one timestamp.
                        tempMap.put("appId", jyUser.getOpengatewayAppid());
                        tempMap.put("keyInfo", getKeyinfo(String.valueOf(now)));
                        tempMap.put("timeStamp", now);
                        timService.getMsgV2Token(tempMap)
                                .flatMap(new Function<ResponseBody, Publisher<ResponseBody>>() {
                                    @Override
                                    public Publisher<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                                        String rsp = responseBody.string();
                                        JSONObject rspJS = new JSONObject(rsp);
                                        // The token service reports success in retCode, while the
                                        // confirm service below uses code; both compare against
                                        // "000000".
                                        if ("000000".equals(rspJS.optString("retCode"))) {
                                            String token = rspJS.optJSONObject("tokenInfo").optString("accessToken");
                                            if (!EmptyUtils.isEmpty(token)) {
                                                // The new token and the time it was stored are
                                                // cached before the confirm call, so later calls
                                                // within 30 minutes skip the token request.
                                                spUtils.put(tokenKey, token);
                                                spUtils.put(timeKey, System.currentTimeMillis());
                                                String url = "message/api/message-query/behavior?accessToken=" + token;
                                                return timService.confirmNotice(map, url);
                                            }
                                        }
                                        return null;
                                    }
                                })
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            String rsp = result.string();
                                            JSONObject rspJS = new JSONObject(rsp);
                                            if (!"000000".equals(rspJS.optString("code"))) {
                                                throw new Exception();
                                            }
                                            // The caller's listBean, not the row loaded above, is
                                            // marked confirmed and written with insertOrReplace,
                                            // so its field values overwrite the stored row.
                                            listBean.setNoticeConfirm(true);
                                            dao.insertOrReplace(listBean);
                                            e.onNext(true);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            // A non-success code or an unreadable body emits
                                            // false; the local row is left unchanged.
                                            e.onNext(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        e.onNext(false);
                                    }
                                });
                    } else {
                        // With a fresh cached token the confirm request goes straight out with
                        // that token in the query string.
                        timService.confirmNotice(map, "message/api/message-query/behavior?accessToken=" + token)
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            String rsp = result.string();
                                            JSONObject rspJS = new JSONObject(rsp);
                                            if (!"000000".equals(rspJS.optString("code"))) {
                                                throw new Exception();
                                            }
                                            listBean.setNoticeConfirm(true);
                                            dao.insertOrReplace(listBean);
                                            e.onNext(true);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            e.onNext(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        e.onNext(false);
                                    }
                                });
                    }
                } catch (Exception e2) {
                    // Any exception while preparing the request, including a missing row or notice
                    // id, emits false.
                    e.onNext(false);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // callBack runs on the main thread and is used without a null check.
                        callBack.doNext(result);
                    }
                });
    }

    public static void setNoticeMsgConfirmNew(final NewMessageListBean listBean) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                try {
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    String tokenKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "token";
                    String timeKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "key";
                    // This variant always uses the DaoSession's DAO and reports back to no caller.
                    final NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                    final NewMessageListBean msgBean = dao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.MessageId.eq(listBean.getMessageId()))
                            .unique();
                    if (msgBean == null) {
                        throw new Exception();
                    }
                    // The notice id sent here is the caller's messageId, not the noticeMsgId that
                    // convert2Map supplies in setNoticeMsgConfirm.
                    String noticeMsgId = listBean.messageId;
                    if (EmptyUtils.isEmpty(noticeMsgId)) {
                        throw new Exception();
                    }

                    SPUtils spUtils = SPUtils.getInstance();
                    String token = spUtils.getString(tokenKey);
                    long last = spUtils.getLong(timeKey);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("msgId", noticeMsgId);
                    params.put("userId", jyUser.getPersonid());
                    params.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());
                    params.put("isRead", 1);
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("params", params);
                    final ITimService timService = HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url());
                    // 只在缓存的token有效时上报
                    if (!EmptyUtils.isEmpty(token) && System.currentTimeMillis() - last < 30 * 60 * 1000) {
                        String url = "message/api/message-query/behavior?accessToken=" + token;
                        // When the cached token is missing or 30 minutes old or more, nothing is
                        // sent, nothing is saved and no value is emitted.
                        timService.confirmNotice(map, url)
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            String rsp = result.string();
                                            JSONObject rspJS = new JSONObject(rsp);
                                            if (!"000000".equals(rspJS.optString("code"))) {
                                                throw new Exception();
                                            }
                                            // Here the row loaded from the database is updated and
                                            // saved, not the caller's object.
                                            msgBean.setNoticeConfirm(true);
                                            dao.insertOrReplace(msgBean);
                                            e.onNext(true);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            e.onNext(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        e.onNext(false);
                                    }
                                });
                    }


                } catch (Exception e2) {
                    e.onNext(false);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    // The result is ignored; the call only has side effects on the server and the
                    // local row.
                    @Override
                    public void doOnNext(Boolean result) {
                    }
                });
    }

    /**
     * 设置已阅状态，不用接口回调
     *
     * @param listBean
     * @param dao
     * @param callBack
     */
    public static void setNoticeMsgConfirmWithoutInterface(final NewMessageListBean listBean, final NewMessageListBeanDao dao, final ChatUtils.CallBack<Boolean> callBack) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // No try block wraps this body, so an exception here ends the Flowable with an
                // error instead of emitting false to callBack.
                final JyUser jyUser = EyuApplication.I.getJyUser();
                final NewMessageListBean msgBean = dao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.MessageId.eq(listBean.getMessageId()))
                        .unique();
                // The caller's row is marked confirmed and saved before any report, and no server
                // outcome is ever written back to it.
                listBean.setNoticeConfirm(true);
                dao.insertOrReplace(listBean);
                String tokenKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "token";
                String timeKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "key";
                // The notice id is read from the stored row, through the map
                // MsgListUtils.convert2Map builds; when it is empty no request is sent.
                String noticeMsgId = MsgListUtils.convert2Map(msgBean).get("noticeMsgId").toString();
                if (!EmptyUtils.isEmpty(noticeMsgId)) {
                    SPUtils spUtils = SPUtils.getInstance();
                    String token = spUtils.getString(tokenKey);
                    long last = spUtils.getLong(timeKey);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("msgId", noticeMsgId);
                    params.put("userId", jyUser.getPersonid());
                    params.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());
                    params.put("isRead", 1);
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("params", params);
                    final ITimService timService = HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url());
                    // Same 30-minute token rule as setNoticeMsgConfirm, but both report paths
                    // ignore the response body and errors.
                    if (EmptyUtils.isEmpty(token) || System.currentTimeMillis() - last >= 30 * 60 * 1000) {
                        HashMap<String, Object> tempMap = new HashMap<>();
                        long now = System.currentTimeMillis();
                        tempMap.put("appId", jyUser.getOpengatewayAppid());
                        tempMap.put("keyInfo", getKeyinfo(String.valueOf(now)));
                        tempMap.put("timeStamp", now);
                        // subscribeOn moves the token and confirm requests onto the io scheduler;
                        // nothing is observed on the main thread.
                        timService.getMsgV2Token(tempMap)
                                .flatMap(new Function<ResponseBody, Publisher<ResponseBody>>() {
                                    @Override
                                    public Publisher<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                                        String rsp = responseBody.string();
                                        JSONObject rspJS = new JSONObject(rsp);
                                        if ("000000".equals(rspJS.optString("retCode"))) {
                                            String token = rspJS.optJSONObject("tokenInfo").optString("accessToken");
                                            if (!EmptyUtils.isEmpty(token)) {
                                                spUtils.put(tokenKey, token);
                                                spUtils.put(timeKey, System.currentTimeMillis());
                                                String url = "message/api/message-query/behavior?accessToken=" + token;
                                                return timService.confirmNotice(map, url);
                                            }
                                        }
                                        return null;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);

                                    }
                                });
                    } else {
                        timService.confirmNotice(map, "message/api/message-query/behavior?accessToken=" + token)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                    }
                                });
                    }
                }
                // true is emitted whenever the setup finishes, whether or not a report was sent or
                // later succeeded.
                e.onNext(true);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        callBack.doNext(result);
                    }
                });
    }


    /**
     * 服务端设置确认
     *
     * @param noticeMsgId
     */
    private static void setConfirm(String noticeMsgId) {
        // The logged-in user is read before the empty check, so this needs a user even when there
        // is nothing to send.
        JyUser jyUser = EyuApplication.I.getJyUser();
        String tokenKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "token";
        String timeKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "key";

        // An empty noticeMsgId makes the whole call a no-op.
        if (!EmptyUtils.isEmpty(noticeMsgId)) {
            SPUtils spUtils = SPUtils.getInstance();
            String token = spUtils.getString(tokenKey);
            long last = spUtils.getLong(timeKey);
            HashMap<String, Object> params = new HashMap<>();
            params.put("msgId", noticeMsgId);
            params.put("userId", jyUser.getPersonid());
            params.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());
            params.put("isRead", 1);
            final HashMap<String, Object> map = new HashMap<>();
            map.put("params", params);
            final ITimService timService = HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url());
            // Same token reuse rule as the other confirm helpers: reused under 1,800,000 ms of
            // age, refreshed otherwise; the report is fire-and-forget and its response is ignored.
            if (EmptyUtils.isEmpty(token) || System.currentTimeMillis() - last >= 30 * 60 * 1000) {
                HashMap<String, Object> tempMap = new HashMap<>();
                long now = System.currentTimeMillis();
                tempMap.put("appId", jyUser.getOpengatewayAppid());
                tempMap.put("keyInfo", getKeyinfo(String.valueOf(now)));
                tempMap.put("timeStamp", now);
                timService.getMsgV2Token(tempMap)
                        .flatMap(new Function<ResponseBody, Publisher<ResponseBody>>() {
                            @Override
                            public Publisher<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                                String rsp = responseBody.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if ("000000".equals(rspJS.optString("retCode"))) {
                                    String token = rspJS.optJSONObject("tokenInfo").optString("accessToken");
                                    if (!EmptyUtils.isEmpty(token)) {
                                        spUtils.put(tokenKey, token);
                                        spUtils.put(timeKey, System.currentTimeMillis());
                                        String url = "message/api/message-query/behavior?accessToken=" + token;
                                        return timService.confirmNotice(map, url);
                                    }
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);

                            }
                        });
            } else {
                timService.confirmNotice(map, "message/api/message-query/behavior?accessToken=" + token)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        });
            }
        }
    }

    /**
     * 1.设置消息已读
     * 2.批量设置消息已阅
     *
     * @param newMessageListBean
     * @param newMessageListBeanDao
     * @param callBack
     */
    public static void readAndConfirm(NewMessageListBean newMessageListBean, NewMessageListBeanDao newMessageListBeanDao, final ChatUtils.CallBack<Boolean> callBack) {
        if (newMessageListBean != null) {
            if (newMessageListBeanDao == null) {
                newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
            }
            // Unlike setMessageRead, every type is matched by businessId and classId here; an
            // empty classId matches rows whose classId is null.
            List<NewMessageListBean> listBeans = newMessageListBeanDao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId), EmptyUtils.isEmpty(newMessageListBean.classId) ?
                            NewMessageListBeanDao.Properties.ClassId.isNull() : NewMessageListBeanDao.Properties.ClassId.eq(newMessageListBean.classId))
                    .list();
            if (!EmptyUtils.isEmpty(listBeans)) {
                List<NewMessageListBean> list = new ArrayList<>();
                for (NewMessageListBean tempBean : listBeans) {
                    if (!EmptyUtils.isEmpty(tempBean) && !EmptyUtils.isEmpty(tempBean.getMessageId())) {
                        NewMessageListBean oldBean = newMessageListBeanDao.queryBuilder()
                                .where(NewMessageListBeanDao.Properties.MessageId.eq(tempBean.getMessageId()))
                                .unique();
                        // Virtual rows are marked read and confirmed and saved one by one, and are
                        // never reported to the server.
                        if (oldBean.getVirtual()) {
                            oldBean.setIsRead(true);
                            oldBean.setNoticeConfirm(true);
                            newMessageListBeanDao.insertOrReplace(oldBean);
                        } else {
                            // Every non-virtual match is added, even if it was already read, so
                            // all of them are reported again through setRead.
                            oldBean.setIsRead(true);
                            oldBean.setNoticeConfirm(true);
                            list.add(oldBean);
                        }
                    }
                }
                // All non-virtual changes are saved in one transaction before any server call.
                newMessageListBeanDao.insertOrReplaceInTx(list);
                // Only the noticeId of the row passed in is confirmed on the server, once for the
                // whole group.
                setConfirm(newMessageListBean.noticeId);
                //设置未读为已读
                int pageSize = 20;
                List<NewMessageListBean> msgBeans = null;
                // Same 20-row chunking as in setMessageRead.
                for (int i = 0; i < list.size(); i++) {
                    if (i % pageSize == 0) {
                        msgBeans = new ArrayList<>();
                        msgBeans.add(list.get(i));
                    } else if ((i + 1) % pageSize == 0) {
                        msgBeans.add(list.get(i));
                        setRead(msgBeans);
                        continue;
                    } else {
                        msgBeans.add(list.get(i));
                    }
                    if (i == list.size() - 1) {
                        setRead(msgBeans);
                    }

                }
                try {
                    // The calling thread is blocked for 200 ms before the callback; an interrupt
                    // only prints the stack trace and the callback still runs.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // callBack is reached only when at least one row matched; with no matches it is
                // never called.
                callBack.doNext(true);
            }
        }
    }

    /*
     * 获取keyinfo 动态签名
     *
     */
    public static String getKeyinfo(String ts) {
        // Returns the empty string when no user is logged in.
        String digest = "";
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            String appid = jyUser.getOpengatewayAppid();
            String appkey = jyUser.getOpengatewayAppkey();
            // The data is the app id, the app key and the timestamp joined without separators: id
            // "a", key "k" and ts "123" give "ak123", passed with "k" as the second argument to
            // getHmacSHA1.
            String paramValues = appid + appkey + ts;
            byte[] hmacSHA = EncryptionUtils.getHmacSHA1(paramValues, appkey);
            // The returned bytes are turned into a hex string and upper-cased, so the server sees
            // only upper-case hex digits.
            digest = EncryptionUtils.bytesToHexString(hmacSHA).toUpperCase();

        }
        return digest;
    }

    /**
     * 获取消息是否已阅
     *
     * @param listBeans
     * @param dao
     * @param callBack
     */
    public static void queryNoticeConfirmStatus(List<NewMessageListBean> listBeans, NewMessageListBeanDao dao, final ChatUtils.CallBack<Boolean> callBack) {
        try {
            // A null or empty list reports false at once without any request.
            if (EmptyUtils.isEmpty(listBeans)) {
                callBack.doNext(false);
            } else {
                // The set drops duplicate and empty notice ids, so each notice is asked about
                // once; HashSet iteration order means the joined string has no fixed order.
                Set<String> ids = new HashSet<>();
                for (NewMessageListBean listBean : listBeans) {
                    if (!EmptyUtils.isEmpty(listBean.noticeId)) {
                        ids.add(listBean.noticeId);
                    }
                }
                if (EmptyUtils.isEmpty(ids)) {
                    callBack.doNext(false);
                } else {
                    // Ids are joined with commas and the trailing comma removed: {"n1","n2"}
                    // becomes "n1,n2" or "n2,n1".
                    StringBuffer id = new StringBuffer();
                    for (String s : ids) {
                        id.append(s).append(",");
                    }
                    id.deleteCharAt(id.length() - 1);
                    // The dao is used as given, with no fallback, so it must be non-null.
                    final NewMessageListBeanDao msgListDao = dao;
                    final JyUser jyUser = EyuApplication.I.getJyUser();
                    String tokenKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "token";
                    String timeKey = jyUser.getPersonid() + jyUser.getLoginPlatformCode() + "key";

                    SPUtils spUtils = SPUtils.getInstance();
                    String token = spUtils.getString(tokenKey);
                    long last = spUtils.getLong(timeKey);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("msgIds", id.toString());
                    params.put("userId", jyUser.getPersonid());
                    params.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("params", params);

                    final ITimService timService = HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url());
                    // Same 30-minute token reuse as the confirm helpers; this time the
                    // batch-message-status path is called through confirmNotice.
                    if (EmptyUtils.isEmpty(token) || System.currentTimeMillis() - last >= 30 * 60 * 1000) {
                        HashMap<String, Object> tempMap = new HashMap<>();
                        long now = System.currentTimeMillis();
                        tempMap.put("appId", jyUser.getOpengatewayAppid());
                        tempMap.put("keyInfo", getKeyinfo(String.valueOf(now)));
                        tempMap.put("timeStamp", now);

                        timService.getMsgV2Token(tempMap)
                                .flatMap(new Function<ResponseBody, Publisher<ResponseBody>>() {
                                    @Override
                                    public Publisher<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                                        String rsp = responseBody.string();
                                        JSONObject rspJS = new JSONObject(rsp);
                                        if ("000000".equals(rspJS.optString("retCode"))) {
                                            String token = rspJS.optJSONObject("tokenInfo").optString("accessToken");
                                            if (!EmptyUtils.isEmpty(token)) {
                                                spUtils.put(tokenKey, token);
                                                spUtils.put(timeKey, System.currentTimeMillis());
                                                String url = "message/api/message-query/batch-message-status?accessToken=" + token;
                                                return timService.confirmNotice(map, url);
                                            }
                                        }
                                        return null;
                                    }
                                })
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            String rsp = result.string();
                                            JSONObject rspJS = new JSONObject(rsp);
                                            // A non-success code, a missing data array or a JSON
                                            // error ends in callBack(false); rows already changed
                                            // in memory are not saved then.
                                            if (!"000000".equals(rspJS.optString("code"))) {
                                                throw new Exception();
                                            }
                                            // Each returned isRead value is applied to the
                                            // still-unconfirmed rows whose noticeId equals the
                                            // returned noticeMsgId. All changed rows are then
                                            // saved in one transaction.
                                            JSONArray array = rspJS.optJSONArray("data");
                                            List<NewMessageListBean> listBeans = new ArrayList<>();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject contentJS = array.getJSONObject(i);
                                                int isConfirm = contentJS.optInt("isRead");
                                                String noticeMsgId = contentJS.optString("noticeMsgId");
                                                List<NewMessageListBean> msgBeans = msgListDao.queryBuilder()
                                                        .where(NewMessageListBeanDao.Properties.NoticeId.eq(noticeMsgId), NewMessageListBeanDao.Properties.NoticeConfirm.eq(false))
                                                        .list();
                                                if (!EmptyUtils.isEmpty(msgBeans)) {
                                                    for (NewMessageListBean msgBean : msgBeans
                                                            ) {
                                                        msgBean.setNoticeConfirm(isConfirm == 1);
                                                    }
                                                    listBeans.addAll(msgBeans);
                                                }
                                            }
                                            msgListDao.insertOrReplaceInTx(listBeans);
                                            callBack.doNext(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callBack.doNext(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        callBack.doNext(false);
                                    }
                                });
                    } else {
                        // With a fresh cached token the status request is sent directly.
                        timService.confirmNotice(map, "message/api/message-query/batch-message-status?accessToken=" + token)
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            String rsp = result.string();
                                            JSONObject rspJS = new JSONObject(rsp);
                                            if (!"000000".equals(rspJS.optString("code"))) {
                                                throw new Exception();
                                            }
                                            JSONArray array = rspJS.optJSONArray("data");
                                            List<NewMessageListBean> listBeans = new ArrayList<>();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject contentJS = array.getJSONObject(i);
                                                int isRead = contentJS.optInt("isRead");
                                                String noticeMsgId = contentJS.optString("noticeMsgId");
                                                List<NewMessageListBean> msgBeans = msgListDao.queryBuilder()
                                                        .where(NewMessageListBeanDao.Properties.NoticeId.eq(noticeMsgId), NewMessageListBeanDao.Properties.NoticeConfirm.eq(false))
                                                        .list();
                                                if (!EmptyUtils.isEmpty(msgBeans)) {
                                                    for (NewMessageListBean msgBean : msgBeans
                                                            ) {
                                                        // This branch also marks each matched row read,
                                                        // which the token-refresh branch above does not do.
                                                        msgBean.setNoticeConfirm(isRead == 1);
                                                        msgBean.setIsRead(true);
                                                    }
                                                    listBeans.addAll(msgBeans);
                                                }
                                            }
                                            // All changed rows are saved in one transaction; an
                                            // empty response array still reports true.
                                            msgListDao.insertOrReplaceInTx(listBeans);
                                            callBack.doNext(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callBack.doNext(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        callBack.doNext(false);
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building the request, such as a missing user, reports false.
            callBack.doNext(false);
        }
    }

    /**
     * 获取打卡状态
     */
    public static void queryPunchInStatus() {
        // Without a logged-in user nothing is queried and no event is posted.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                    long now = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(now);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    int millisecond = calendar.get(Calendar.MILLISECOND);
                    // Start of day is now minus the time already passed today: at 09:30:15.250
                    // that is 9×3,600,000 + 30×60,000 + 15×1,000 + 250 = 34,215,250 ms earlier.
                    long currentStartTime = now - (hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + millisecond); //当天开始时间
                    // The end is exactly 24 hours later and excluded by lt, so a row created at
                    // the next midnight belongs to the next day.
                    long currentEndTime = currentStartTime + 24 * 60 * 60 * 1000;
                    final NewMessageListBeanDao listBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                    // Only today's non-deleted RCDK rows whose endTime is still in the future are
                    // checked; with none, false is emitted and no event follows.
                    List<NewMessageListBean> listBeans = listBeanDao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.Type.eq(MsgListUtils.RCDK),
                                    NewMessageListBeanDao.Properties.IsDelete.eq(false),
                                    NewMessageListBeanDao.Properties.CreateTime.ge(currentStartTime),//当天范围内
                                    NewMessageListBeanDao.Properties.CreateTime.lt(currentEndTime),
                                    NewMessageListBeanDao.Properties.EndTime.gt(now)
                            )
                            .list();
                    if (EmptyUtils.isEmpty(listBeans)) {
                        e.onNext(false);
                    } else {
                        List<String> tableIds = new ArrayList<>();
                        final Map<String, NewMessageListBean> map = new HashMap<>();
                        for (NewMessageListBean listBean
                                : listBeans) {
                            // The table id is businessId alone, or businessId, "_" and classId
                            // when a class is set: "b" with "c" gives "b_c", "b" with no class
                            // gives "b".
                            String id = listBean.businessId + (EmptyUtils.isEmpty(listBean.classId) ? "" : "_" + listBean.classId);
                            tableIds.add(id);
                            // Rows with the same table id keep only the last one in the map,
                            // though the id is sent once for each row.
                            map.put(id, listBean);
                        }
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("personId", jyUser.getPersonid());
                        param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                        param.put("platformCode", jyUser.getPlatformCode());
                        param.put("tableIds", tableIds);
                        HttpApi.Instanse().getTimService(HttpActions.PUNCH_IN_LIST).batchPunchInList(param)
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            String rsp = result.string();
                                            JSONObject rspJS = new JSONObject(rsp);
                                            // The punch-in service reports success in result
                                            // rather than code.
                                            if (!"000000".equals(rspJS.optString("result"))) {
                                                throw new Exception();
                                            }
                                            JSONArray array = rspJS.optJSONArray("haveRecordVOS");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject itemJS = array.getJSONObject(i);
                                                String tableId = itemJS.optString("tableId");
                                                int haveRecord = itemJS.optInt("haveRecord");
                                                // A tableId missing from the map throws and turns
                                                // the whole result into false, but rows saved before
                                                // it in this loop stay saved.
                                                NewMessageListBean messageListBean = map.get(tableId);
                                                messageListBean.setPunchIn(haveRecord == 1);
                                                // Each row is saved on its own rather than in one
                                                // transaction.
                                                listBeanDao.insertOrReplace(messageListBean);
                                            }
                                            e.onNext(true);
                                        } catch (Exception e1) {
                                            e.onNext(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        e.onNext(false);
                                    }
                                });
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void doOnNext(Boolean result) {
                            // The refresh_unread_count event is posted only when the service
                            // answered successfully.
                            if (result) {
                                EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                            }
                        }
                    });

        }
    }

    /**
     * 删除某一条消息
     *
     * @param newMessageListBean
     * @param dao
     * @param callBack
     */
    public static void deleteMessage(NewMessageListBean newMessageListBean, NewMessageListBeanDao dao, final ChatUtils.CallBack<Boolean> callBack) {
        // A null message reports false; callBack and dao are used without null checks, so both
        // must be supplied.
        if (newMessageListBean == null) {
            callBack.doNext(false);
        } else {
            // Rows are matched by businessId and classId, with an empty classId matching rows
            // whose classId is null.
            List<NewMessageListBean> listBeans = dao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId), EmptyUtils.isEmpty(newMessageListBean.classId) ?
                            NewMessageListBeanDao.Properties.ClassId.isNull() : NewMessageListBeanDao.Properties.ClassId.eq(newMessageListBean.classId))
                    .list();
            if (!EmptyUtils.isEmpty(listBeans)) {
                List<NewMessageListBean> list = new ArrayList<>();
                for (NewMessageListBean tempBean : listBeans) {
                    if (!EmptyUtils.isEmpty(tempBean) && !EmptyUtils.isEmpty(tempBean.getMessageId())) {
                        NewMessageListBean oldBean = dao.queryBuilder()
                                .where(NewMessageListBeanDao.Properties.MessageId.eq(tempBean.getMessageId()))
                                .unique();
                        // Virtual rows are soft-deleted and saved one by one and are never
                        // reported to the server.
                        if (oldBean.getVirtual()) {
                            oldBean.setIsDelete(true);
                            dao.insertOrReplace(oldBean);
                        } else {
                            // Non-virtual rows already deleted are skipped, so only rows whose
                            // state changes are saved and reported.
                            if (!oldBean.isDelete) {
                                oldBean.setIsDelete(true);
                                list.add(oldBean);
                            }
                        }
                    }
                }
                // The changed rows are saved in one transaction and the callback fires before the
                // server is told; when no rows match, the callback is never called.
                dao.insertOrReplaceInTx(list);
                callBack.doNext(true);
                //分批同步删除到服务端
                int pageSize = 20;
                List<NewMessageListBean> msgBeans = null;
                // Chunks of at most 20 go to deleteUserMsg, which splits them again by 20, so each
                // chunk passes through unchanged as one request.
                for (int i = 0; i < list.size(); i++) {
                    if (i % pageSize == 0) {
                        msgBeans = new ArrayList<>();
                        msgBeans.add(list.get(i));
                    } else if ((i + 1) % pageSize == 0) {
                        msgBeans.add(list.get(i));
                        deleteUserMsg(msgBeans);
                        continue;
                    } else {
                        msgBeans.add(list.get(i));
                    }
                    if (i == list.size() - 1) {
                        deleteUserMsg(msgBeans);
                    }
                }
            }
        }
    }

    /**
     * 删除用户的消息
     *
     * @param beans
     */
    private static void deleteUserMsg(List<NewMessageListBean> beans) {
        // Splits beans into requests of at most 20 rows for deleteMsg: 41 rows give 20, 20 and 1,
        // and an empty list sends nothing.
        int pageSize = 20;
        List<NewMessageListBean> msgBeans = null;
        for (int i = 0; i < beans.size(); i++) {
            if (i % pageSize == 0) {
                msgBeans = new ArrayList<>();
                msgBeans.add(beans.get(i));
            } else if ((i + 1) % pageSize == 0) {
                msgBeans.add(beans.get(i));
                deleteMsg(msgBeans);
                continue;
            } else {
                msgBeans.add(beans.get(i));
            }
            // The last index sends the final partial chunk; a chunk that closes exactly on the
            // last index was already sent above, and the continue skips this check.
            if (i == beans.size() - 1) {
                deleteMsg(msgBeans);
            }
        }
    }

    /**
     * 删除消息
     *
     * @param beans
     */
    private static void deleteMsg(List<NewMessageListBean> beans) {
        // The logged-in user is read and used without a null check.
        JyUser user = EyuApplication.I.getJyUser();
        List<HashMap<String, Object>> messageIds = new ArrayList<>();
        List<HashMap<String, Object>> historyIds = new ArrayList<>();
        // Each row becomes one entry with business id and type, message id, create time, scope and
        // deadline, in batch order.
        for (NewMessageListBean bean : beans) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("businessid", bean.businessId);
            hashMap.put("businessType", bean.businessType);
            hashMap.put("msgid", bean.messageId);
            hashMap.put("createtime", bean.createTime);
            hashMap.put("scope", bean.scope);
            hashMap.put("deadline", bean.deadline);
            messageIds.add(hashMap);
        }

        if (!EmptyUtils.isEmpty(historyIds)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("loginplatformcode", user.getLoginPlatformCode());
            map.put("personid", user.getPersonid());
            map.put("messageDeleteList", historyIds);
            HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).deleteUserHistoryMsg(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (!"000000".equals(rspJS.optString("code"))) {
                                    throw new Exception(rspJS.getString("message"));
                                }
                            } catch (Exception e) {
                                Log.d("删除消息异常：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.d("删除消息异常：" + t.getMessage());
                        }
                    });
        }
        // The list is non-empty whenever beans is, so each non-empty batch sends one request.
        if (!EmptyUtils.isEmpty(messageIds)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("loginplatformcode", user.getLoginPlatformCode());
            map.put("personid", user.getPersonid());
            map.put("messageDeleteList", messageIds);
            // The request runs on the io scheduler and the result is handled on the main thread;
            // failures are only logged and the rows stay soft-deleted locally.
            HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).deleteUserMsg(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (!"000000".equals(rspJS.optString("code"))) {
                                    // getString throws when the response has no message field;
                                    // that exception is caught and logged the same way.
                                    throw new Exception(rspJS.getString("message"));
                                }
                            } catch (Exception e) {
                                Log.d("删除消息异常：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.d("删除消息异常：" + t.getMessage());
                        }
                    });
        }
    }

}
