/*
 * Stores customer-service leave messages in a local greenDAO table and syncs them with a remote
 * service through RxJava flows. getLeaveMsgList fetches messages newer than the latest stored
 * type-22 row for an app, upserts them by server id and adds their unread number to a per-app
 * counter row. Sending happens in steps: sendLeaveMsg saves the message locally, uploadFile
 * uploads an image and swaps its path for a URL, and sendMsg posts it and rewrites its id, time
 * and state from the reply. Database and network work runs off the main thread and most callbacks
 * come back on it. Refreshes of the shared APPINFOMAP and new fetched messages are announced with
 * a "custom_server_change" EventBus event.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.os.Build;

import com.blankj.utilcode.util.EmptyUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服留言消息，msgId 为主键。appId 为空是平台客服，否则是该服务号应用的留言。
 * type 22 为留言，130 为系统推送的客服消息；msgType 0 文本、2 图片、21 系统数据、888 应用推荐。
 * 每个 appId 另有一条 msgId 为 "unread_" + MESSAGE_FIX + appId 的记录，只用来保存未读数。
 * state 0 发送中、1 成功、2 失败。top / disturb / opTopTime 只在内存中用于会话列表
 */
public class CustomServerBean implements INeed {

    /**
     * 服务号应用：appId -> 应用信息
     */
    public static final Map<String, ConsultBean> APPINFOMAP = new LinkedHashMap<>();

    public String msgId;
    public String appId;
    public int type;
    public int msgType;
    public String fromId;
    public String fromName;
    public String toId;
    /**
     * Set to Constant.MsgWay.SEND when the server's fromAccount matches this user's customer
     * account, otherwise to RECEIVE with fromAccount kept as fromId.
     */
    public int fromOrTo;
    public String content;
    public int state;
    public long createTime;
    /**
     * For fetched messages this is true when the server's isRead is 1; messages saved through
     * sendLeaveMsg are always set to true.
     */
    public boolean isRead;
    /**
     * Only the unread counter row uses this field. getLeaveMsgList adds each batch's unread number
     * to it, and ordinary message rows leave it at 0.
     */
    private long count;
    /**
     * type 130 时为原推送消息（NewMessageListBean）的 JSON
     */
    public String data;
    /**
     * 图片显示宽高（px）
     */
    public int width;
    public int height;

    public boolean top;
    public boolean disturb;
    public long opTopTime;

    /**
     * Sets every persisted field. The in-memory fields top, disturb and opTopTime keep their
     * default values.
     */
    public CustomServerBean(String msgId, String appId, int type, int msgType, String fromId, String fromName,
                            String toId, int fromOrTo, String content, int state, long createTime, boolean isRead,
                            long count, String data, int width, int height) {
        this.msgId = msgId;
        this.appId = appId;
        this.type = type;
        this.msgType = msgType;
        this.fromId = fromId;
        this.fromName = fromName;
        this.toId = toId;
        this.fromOrTo = fromOrTo;
        this.content = content;
        this.state = state;
        this.createTime = createTime;
        this.isRead = isRead;
        this.count = count;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public CustomServerBean() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getFromOrTo() {
        return fromOrTo;
    }

    public void setFromOrTo(int fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Tags these rows as the customer-service kind so they can be told apart from other INeed
     * items in the conversation list.
     */
    @Override
    public int dataType() {
        return ConversationListBean.CUSTOM_SERVER_TYPE;
    }

    /**
     * 每个 appId 一个会话
     */
    @Override
    public String getMsgIdentifier() {
        // A null or empty appId gives CUSTOM_IDENTIFIER alone, so all platform-service messages
        // share one conversation, while each app gets its own suffix.
        return ConversationListBean.CUSTOM_IDENTIFIER + (EmptyUtils.isEmpty(appId) ? "" : appId);
    }

    /**
     * Builds the primary key of the per-app unread counter row. A null or empty appId maps to one
     * shared key for the platform service.
     */
    private static String unreadId(String appId) {
        return "unread_" + ConversationListBean.MESSAGE_FIX + (EmptyUtils.isEmpty(appId) ? "" : appId);
    }

    /**
     * Looks up a row by its msgId primary key and uses the application's DAO session when none is
     * passed in. unique() returns null when no row matches.
     */
    public static CustomServerBean getCustomBeanById(String msgId, CustomServerBeanDao dao) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao();
        }
        return dao.queryBuilder().where(CustomServerBeanDao.Properties.MsgId.eq(msgId)).unique();
    }

    /**
     * 获取服务号应用列表，存入 APPINFOMAP
     */
    public static void getAppList() {
        // With no logged-in user nothing is requested, and APPINFOMAP keeps whatever it held
        // before.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", jyUser.getPersonid());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        // The reply is handled on an io thread because there is no observeOn, so the map rebuild
        // below takes a lock on APPINFOMAP.
        HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL).getAppList(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            // A non-"000000" code, a missing data array or a parse error returns
                            // early and leaves both the map and the event untouched.
                            if (!"000000".equals(rspJS.optString("code"))) {
                                return;
                            }
                            JSONArray array = rspJS.optJSONArray("data");
                            if (array == null) {
                                return;
                            }
                            synchronized (APPINFOMAP) {
                                // Clearing first drops apps the server no longer returns.
                                // LinkedHashMap keeps the server's order, and a repeated appId
                                // keeps its first position but takes the later name.
                                APPINFOMAP.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    ConsultBean bean = new ConsultBean();
                                    bean.appId = obj.optString("appId");
                                    bean.appName = obj.optString("appName");
                                    APPINFOMAP.put(bean.appId, bean);
                                }
                            }
                            // Posted from the io thread only after the rebuild has finished, so
                            // subscribers read the new map.
                            EventBus.getDefault().post(new EventMsg(null, "custom_server_change"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取自动回复语，失败时回调空字符串（主线程）
     */
    public static void getAutoReplyText(final ChatUtils.CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", jyUser.getPersonid());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL).getAutoReplyText(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        // Starts empty, so a bad code or a parse failure still calls back exactly
                        // once, with "".
                        String reply = "";
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            if ("000000".equals(rspJS.optString("code"))) {
                                reply = rspJS.optString("data");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callBack.doNext(reply);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        callBack.doNext("");
                    }
                });
    }

    /**
     * 从服务器获取该应用（appId 为空时为平台客服）的留言，从本地最新一条之后开始取。
     * 新取到的未读条数累加到未读计数记录，有新消息时在主线程发 "custom_server_change"
     */
    public static void getLeaveMsgList(final String appId) {
        // With no logged-in user there is no fetch and no event.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        final CustomServerBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao();
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                // Finds the newest stored leave message for this app. An empty appId matches rows
                // with a null AppId, which is how platform-service rows are saved below. Counter
                // rows are left out because their type stays 0.
                List<CustomServerBean> last = dao.queryBuilder()
                        .where(CustomServerBeanDao.Properties.Type.eq(22),
                                EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull()
                                        : CustomServerBeanDao.Properties.AppId.eq(appId))
                        .orderDesc(CustomServerBeanDao.Properties.CreateTime).limit(1).list();
                HashMap<String, Object> params = new HashMap<>();
                params.put("personId", jyUser.getPersonid());
                params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                params.put("msgtype", 1);
                if (!EmptyUtils.isEmpty(appId)) {
                    params.put("appId", appId);
                }
                // The server is asked for messages after this time, and 0 is sent when nothing is
                // stored yet. For example, a newest stored createTime of 1700 sends lastMsgTime
                // 1700.
                params.put("lastMsgTime", EmptyUtils.isEmpty(last) ? 0 : last.get(0).getCreateTime());
                // The reply is pushed through the outer emitter e, which carries it to the
                // main-thread subscriber below.
                HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL).getLeaveMsgList(params)
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject rspJS = new JSONObject(result.string());
                                    if (!"000000".equals(rspJS.optString("code"))) {
                                        // Throwing sends a bad code into the catch below, which
                                        // ends the outer flow with onError, so no change event is
                                        // posted.
                                        throw new Exception("接口异常");
                                    }
                                    JSONArray array = rspJS.optJSONArray("data");
                                    // An empty batch emits false. That skips both the counter
                                    // update and the change event.
                                    if (array == null || array.length() == 0) {
                                        e.onNext(false);
                                        e.onComplete();
                                        return;
                                    }
                                    long unreadCount = 0;
                                    int maxSize = DensityUtil.dp2px(EyuApplication.I, 180);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject contentJs = array.getJSONObject(i);
                                        CustomServerBean message = new CustomServerBean();
                                        // The server id becomes msgId, so insertOrReplace
                                        // overwrites a message fetched again instead of adding a
                                        // duplicate row.
                                        message.setMsgId(contentJs.optString("id"));
                                        message.setState(1);
                                        message.setType(22);
                                        if (!EmptyUtils.isEmpty(appId)) {
                                            message.setAppId(appId);
                                        }
                                        message.setCreateTime(contentJs.optLong("time"));
                                        String content = contentJs.optString("content");
                                        message.setContent(content);
                                        boolean read = contentJs.optInt("isRead") == 1;
                                        message.setIsRead(read);
                                        // Only unread items count. For example, three items with
                                        // isRead 1, 0 and 0 add 2.
                                        unreadCount += read ? 0 : 1;
                                        String fromAccount = contentJs.optString("fromAccount");
                                        // The user's own messages are recognized by the account
                                        // string "CUSTOMER_" followed by the platform code and
                                        // then the personId.
                                        if (("CUSTOMER_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid()).equals(fromAccount)) {
                                            message.setFromOrTo(Constant.MsgWay.SEND);
                                            message.setFromId(jyUser.getPersonid());
                                        } else {
                                            message.setFromOrTo(Constant.MsgWay.RECEIVE);
                                            message.setFromId(fromAccount);
                                        }
                                        // The match is case-insensitive. Any type other than IMAGE
                                        // is stored as text, msgType 0.
                                        if ("IMAGE".equalsIgnoreCase(contentJs.optString("type"))) {
                                            message.setMsgType(2);
                                            int w = maxSize;
                                            int h = maxSize;
                                            // The size is read from the w and h query parameters
                                            // that uploadFile appends to the URL. If one is
                                            // missing or not a number, parseInt throws, the catch
                                            // swallows it, and the square maxSize default is kept.
                                            if (!EmptyUtils.isEmpty(content) && content.contains("?")) {
                                                try {
                                                    Map<String, String> map = NetUtil.URLRequest(content);
                                                    int[] wh = scaleSize(Integer.parseInt(map.get("w")), Integer.parseInt(map.get("h")), maxSize);
                                                    w = wh[0];
                                                    h = wh[1];
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            message.setWidth(w);
                                            message.setHeight(h);
                                        } else {
                                            message.setMsgType(0);
                                        }
                                        dao.insertOrReplace(message);
                                    }
                                    String countId = unreadId(appId);
                                    // The counter row is created on first use, with appId only
                                    // when one is given, and is then raised by this batch's unread
                                    // number. For example, a stored count of 4 plus 2 new unread
                                    // items gives 6.
                                    CustomServerBean countBean = getCustomBeanById(countId, dao);
                                    if (countBean == null) {
                                        countBean = new CustomServerBean();
                                        countBean.setMsgId(countId);
                                        if (!EmptyUtils.isEmpty(appId)) {
                                            countBean.setAppId(appId);
                                        }
                                        countBean.setIsRead(true);
                                    }
                                    countBean.setCount(countBean.getCount() + unreadCount);
                                    dao.insertOrReplace(countBean);
                                    // Emitting true tells the main-thread subscriber to post the
                                    // change event.
                                    e.onNext(true);
                                    e.onComplete();
                                } catch (Exception ex) {
                                    e.onError(ex);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A network failure ends the outer flow with an error, so no
                                // change event is posted.
                                e.onError(t);
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // Only a non-empty batch that was saved posts the event, and it does so on
                        // the main thread.
                        if (result) {
                            EventBus.getDefault().post(new EventMsg(null, "custom_server_change"));
                        }
                    }
                });
    }

    /**
     * 长边缩放到不超过 maxSize，返回 {宽, 高}
     */
    private static int[] scaleSize(int w, int h, int maxSize) {
        // Keeps the aspect ratio and truncates when casting. With maxSize 540: 1080x720 becomes
        // 540x360, 400x1600 becomes 135x540, and 300x200 is returned unchanged.
        int max = Math.max(w, h);
        if (max <= maxSize) {
            return new int[]{w, h};
        }
        // Square images take this branch and come out as maxSize by maxSize.
        if (w >= h) {
            return new int[]{maxSize, (int) (h * 1.0d / w * maxSize)};
        }
        return new int[]{(int) (w * 1.0d / h * maxSize), maxSize};
    }

    /**
     * 将留言保存到本地（图片消息先按本地文件量出显示尺寸），回调在主线程
     */
    public static void sendLeaveMsg(final CustomServerBean message, final ChatUtils.CallBack<CustomServerBean> callBack) {
        // A null message returns without invoking the callback.
        if (message == null) {
            return;
        }
        final CustomServerBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao();
        Flowable.create(new FlowableOnSubscribe<CustomServerBean>() {
            @Override
            public void subscribe(FlowableEmitter<CustomServerBean> e) throws Exception {
                // For an image, content is still the local file path at this point, and the
                // display size is measured from that file against a 180dp bound. uploadFile later
                // copies this size into the URL.
                if (message.getMsgType() == 2) {
                    double[] wh = net.cylalix.app.eyu.db.Message.getImageWidthOrHeightFromFile(DensityUtil.dp2px(EyuApplication.I, 180), message.getContent());
                    message.setWidth((int) wh[0]);
                    message.setHeight((int) wh[1]);
                }
                // A random UUID serves as the local key until sendMsg replaces it with the
                // server's msgId.
                if (EmptyUtils.isEmpty(message.getMsgId())) {
                    message.setMsgId(UUID.randomUUID().toString());
                }
                // Own messages are stored as read.
                message.setIsRead(true);
                dao.insertOrReplace(message);
                e.onNext(message);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CustomServerBean>() {
                    @Override
                    public void doOnNext(CustomServerBean result) {
                        callBack.doNext(result);
                    }
                });
    }

    /**
     * 向服务器发送留言并更新状态：成功 state 1，msgId 与时间取服务端的值；失败 state 2。回调在主线程
     */
    public static void sendMsg(final CustomServerBean message, final ChatUtils.CallBack<CustomServerBean> callBack) {
        // The same message object is changed in place and handed to the callback, so the caller
        // sees the new state, id and time on the object it passed in.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        final CustomServerBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao();
        Flowable.create(new FlowableOnSubscribe<CustomServerBean>() {
            @Override
            public void subscribe(final FlowableEmitter<CustomServerBean> e) throws Exception {
                // The local id is captured before the request because a successful reply
                // overwrites msgId. The local id is sent as msgId and later used to delete the
                // local row.
                final String localId = message.getMsgId();
                HashMap<String, Object> param = new HashMap<>();
                param.put("personId", jyUser.getPersonid());
                param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                param.put("ctContact", jyUser.getMobnum());
                param.put("platform", 2);
                param.put("msgId", localId);
                if (!EmptyUtils.isEmpty(message.getAppId())) {
                    param.put("appId", message.getAppId());
                }
                param.put("Os", "Android " + Build.VERSION.RELEASE);
                param.put("Model", Build.MANUFACTURER + " " + Build.MODEL);
                param.put("Account", jyUser.getAccount());
                // An image sends its content, which is the URL after uploadFile, as a one-element
                // picUrl array. Every other message goes as question text.
                if (message.getMsgType() == 2) {
                    param.put("picUrl", new String[]{message.getContent()});
                } else {
                    param.put("question", message.getContent());
                }
                HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL).sendLeaveMsg(param)
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject rspJS = new JSONObject(result.string());
                                    if (!"000000".equals(rspJS.optString("code"))) {
                                        throw new Exception(rspJS.optString("message"));
                                    }
                                    // Takes the first msgList entry. A missing array makes this
                                    // throw, so the message falls into the failure path below.
                                    JSONObject object = rspJS.optJSONArray("msgList").getJSONObject(0);
                                    message.setState(1);
                                    message.setMsgId(object.optString("msgId"));
                                    message.setCreateTime(object.optLong("msgTime"));
                                    // Deletes the row under the old local key. Saving under the
                                    // new server msgId would otherwise leave two rows for one
                                    // message.
                                    if (!EmptyUtils.isEmpty(localId)) {
                                        dao.deleteByKey(localId);
                                    }
                                } catch (Exception ex) {
                                    // Any failure marks state 2, including a bad code whose server
                                    // message was thrown above. In that case msgId still holds the
                                    // local id.
                                    message.setState(2);
                                }
                                // Saving happens on both paths, so a failed message stays in the
                                // table with state 2.
                                save(dao, message);
                                e.onNext(message);
                                e.onComplete();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A network error still emits the message, with state 2, instead
                                // of an error, so the callback is reached either way.
                                super.onError(t);
                                message.setState(2);
                                save(dao, message);
                                e.onNext(message);
                                e.onComplete();
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CustomServerBean>() {
                    @Override
                    public void doOnNext(CustomServerBean result) {
                        callBack.doNext(result);
                    }
                });
    }

    /**
     * A null or empty msgId, for example from a reply without msgId, is replaced with a random
     * UUID so the row still has a key before the upsert.
     */
    private static void save(CustomServerBeanDao dao, CustomServerBean message) {
        if (EmptyUtils.isEmpty(message.getMsgId())) {
            message.setMsgId(UUID.randomUUID().toString());
        }
        dao.insertOrReplace(message);
    }

    /**
     * 发送图片留言前上传图片：成功后 content 换成图片地址（带 ?w=&h= 显示尺寸）并回调该消息；
     * 失败时记为 state 2 并回调 null
     */
    public static void uploadFile(final CustomServerBean message, final ChatUtils.CallBack<CustomServerBean> callBack) {
        // Messages that are not images return without calling back, so only images should be
        // passed here.
        if (message.getMsgType() != 2) {
            return;
        }
        final CustomServerBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao();
        UploadFileManager manager = new UploadFileManager();
        // content is still the local path here and is read as the file to upload.
        manager.uploadForImg(new File(message.getContent()), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = JSONUtils.stringToJsonObject(responseInfo.result);
                // Success requires a reply that parses to JSON and has status 200.
                if (jsonObject != null && jsonObject.optInt("status") == 200) {
                    // Appends the size measured in sendLeaveMsg. For example, width 540 and height
                    // 360 give url?w=540&h=360, which getLeaveMsgList later parses back. The new
                    // content is not written to the table here; sendMsg saves it.
                    message.setContent(jsonObject.optString("url") + "?w=" + message.getWidth() + "&h=" + message.getHeight());
                    callBack.doNext(message);
                } else {
                    // On failure the local path stays in content, the row is saved with state 2,
                    // and the callback gets null.
                    message.setState(2);
                    dao.insertOrReplace(message);
                    callBack.doNext(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                message.setState(2);
                dao.insertOrReplace(message);
                callBack.doNext(null);
            }
        });
    }
}
