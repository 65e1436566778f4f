/*
 * Keeps do-not-disturb settings in a local greenDAO table, keyed by identifier, and keeps them in
 * step with a server. The lookup helpers read one row by identifier. Callers may pass their own
 * DAO, or pass null to use the application's session DAO. getMessageDisturbStatusList pulls the
 * whole list from the server, stores every entry, copies the flag of msgtype-2 entries onto stored
 * C2C conversations, and posts an EventBus event. setDisturbStatus sends one change and, once the
 * server accepts it, updates that single row and posts the same event; both report the outcome
 * through an optional callback.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改用户消息免打扰
 */
public class MessageDisturb{

    /**
     * Key for every lookup in this class; the queries call unique(), so they expect at most one
     * row per identifier.
     */
    public String identifier;
    /**
     * The server's msgtype. The sync code treats the value 2 specially by mirroring the flag onto
     * C2C conversations.
     */
    public int type;
    /**
     * Milliseconds: the server's settingTime, or the local clock when setDisturbStatus creates the
     * row itself.
     */
    public long createTime;
    /**
     * True means muted; the server's status 1 maps to true and any other value to false.
     */
    public boolean disturb;



    /**
     * Used by the list parser and by setDisturbStatus, which then fill the fields through the
     * setters.
     */
    public MessageDisturb(){}
    public MessageDisturb(String identifier, int type, long createTime, boolean disturb) {
        this.identifier = identifier;
        this.type = type;
        this.createTime = createTime;
        this.disturb = disturb;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getDisturb() {
        return this.disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    /**
     * These values match the server's msgtype; the literal 2 checked in
     * getMessageDisturbStatusList equals APPLICATION.
     */
    public static final int CHAT = 1;
    public static final int APPLICATION = 2;


    /**
     * 判断是否是免打扰
     *
     * @param messageDisturbDao
     * @param identifier
     * @return
     */
    public static boolean isDisturb(MessageDisturbDao messageDisturbDao, String identifier) {
        // A null DAO falls back to the application-wide session, so callers without a DAO can pass
        // null.
        if(messageDisturbDao==null){
            messageDisturbDao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
        }
        // unique() gives null when no row matches, so an identifier with no stored setting counts
        // as not muted.
        MessageDisturb userMessageDisturbBean = messageDisturbDao.queryBuilder()
                .where(MessageDisturbDao.Properties.Identifier.eq(identifier))
                .unique();

        return userMessageDisturbBean != null && userMessageDisturbBean.disturb;
    }

    /**
     * 根据type获取identifier
     *
     * @param type
     * @return
     */
    public static String getIdentifierByType(int type) {
        // Maps MsgListUtils list-type constants to fixed identifier strings; an unmatched type
        // yields an empty string, never null.
        String identifier;
        switch (type) {
            case MsgListUtils.TZGG: {
                identifier = "tzgg";
                break;
            }
            case MsgListUtils.XYZX: {
                identifier = "xxzx";
                break;
            }
            case MsgListUtils.YYTX: {
                identifier = "yytx";
                break;
            }
            case MsgListUtils.ZYTX: {
                identifier = "zy";
                break;
            }
            case MsgListUtils.HDKT: {
                identifier = "ktjl";
                break;
            }
            case MsgListUtils.KJDT: {
                identifier = "kjdt";
                break;
            }
            case MsgListUtils.DCWJ: {
                identifier = "wjdc";
                break;
            }
            case MsgListUtils.PTHD: {
                identifier = "hd";
                break;
            }
            case MsgListUtils.SPDB: {
                identifier = "sp";
                break;
            }
            case MsgListUtils.RCDK: {
                identifier = "dk";
                break;
            }
            case MsgListUtils.JYZX: {
                identifier = "ptzx";
                break;
            }
            default: {
                identifier = "";
                break;
            }
        }
        return identifier;
    }

    /**
     * 根据消息免打扰的id去查询该会话的免打扰状态
     *
     * @param messageDisturbDao
     * @return
     */
    public static MessageDisturb getMessageDisturbBeanById(MessageDisturbDao messageDisturbDao, String identifier) {
        if(messageDisturbDao==null){
            messageDisturbDao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
        }
        // Clearing the identity scope makes the query below build a fresh entity from the database
        // instead of returning an instance cached earlier in this session.
        messageDisturbDao.detachAll();//清空内存
        return messageDisturbDao.queryBuilder()
                .where(MessageDisturbDao.Properties.Identifier.eq(identifier))
                .unique();
    }

    /**
     * 获取消息免打扰列表
     *
     */
    public static void getMessageDisturbStatusList(final ChatUtils.CallBack<Boolean> callBack) {

        // Fetched once before the request and reused for every entry when the response arrives.
        final C2CConversationBeanDao c2CConversationBeanDao = DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao();

        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", user.getPersonid());
        map.put("loginplatformcode", user.getLoginPlatformCode());
        // The same "type" value 1 is also sent by setDisturbStatus.
        map.put("type", 1);
        // There is no observeOn here, so parsing, the database writes, the callback and the event
        // post all run on the io scheduler thread, unlike setDisturbStatus.
        HttpApi.Instanse()
                .getTimService(HttpActions.MESSAGE_TOP_DISTURB)
                .getMessageDisturbOrTopStatus(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        List<MessageDisturb> list = null;
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            // Only code "000000" counts as success. The callback hears true before
                            // the entries are parsed and stored, so a later exception in this
                            // block also delivers false, and the callback can see true and then
                            // false.
                            if ("000000".equals(rspJS.optString("code"))) {
                                if(callBack!=null){
                                    callBack.doNext(true);
                                }
                                // If "data" is absent, arr is null and arr.length() throws; that
                                // lands in the catch below and reports false.
                                JSONArray arr = rspJS.optJSONArray("data");
                                list = new ArrayList();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jObj = arr.getJSONObject(i);
                                    MessageDisturb messageDisturb = new MessageDisturb();
                                    messageDisturb.setIdentifier(jObj.optString("identity"));
                                    // For example, status 1 gives true, while 0 or a missing field
                                    // (optInt returns 0) gives false.
                                    messageDisturb.setDisturb(jObj.optInt("status") == 1 ? true : false);
                                    messageDisturb.setCreateTime(jObj.optLong("settingTime"));
                                    messageDisturb.setType(jObj.optInt("msgtype"));
                                    list.add(messageDisturb);

                                    // A msgtype-2 entry also copies its flag onto the stored C2C
                                    // conversation with the same identifier; if no such
                                    // conversation exists, the copy is skipped.
                                    if (messageDisturb.getType() == 2) {
                                        C2CConversationBean c2CConversationBean = c2CConversationBeanDao
                                                .queryBuilder()
                                                .where(C2CConversationBeanDao.Properties.Identifier.eq(messageDisturb.getIdentifier()))
                                                .unique();
                                        if (c2CConversationBean != null) {
                                            c2CConversationBean.setDisturb(messageDisturb.disturb);
                                            c2CConversationBeanDao.insertOrReplace(c2CConversationBean);
                                        }
                                    }
                                }
                                MessageDisturbDao messageDisturbDao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
                                // Writes every parsed entry in one transaction. Local rows that
                                // are missing from the response are not deleted.
                                messageDisturbDao.insertOrReplaceInTx(list);
                                // The payload here is the whole list, but setDisturbStatus posts a
                                // single MessageDisturb under the same tag, so subscribers must
                                // check which type they received.
                                EventBus.getDefault().post(new EventMsg(list, "message_disturb_init_finish"));
                            } else {
                                // A non-success code becomes an exception carrying the server's
                                // errorMsg. It is caught just below and reported only as false;
                                // the message is not passed on.
                                throw new Exception(rspJS.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            if(callBack!=null){
                                callBack.doNext(false);
                            }

                        }
                    }

                    // Transport or network failures reach here instead of doOnNext; the base
                    // handling runs first, then the callback gets false.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }

                });


    }


    /**
     * 设置免打扰状态
     *
     * @param disturbStatus
     * @param type
     * @param identifier
     */
    public static void setDisturbStatus(final boolean disturbStatus, final int type, final String identifier, final ChatUtils.CallBack<Boolean> callBack) {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", user.getPersonid());
        map.put("loginplatformcode", user.getLoginPlatformCode());
        map.put("identity", identifier);
        map.put("msgtype", type);
        map.put("type", 1);
        // true is sent as 1 and false as 0, the same encoding the list sync reads back.
        map.put("status", disturbStatus == true ? 1 : 0);

        HttpApi.Instanse()
                .getTimService(HttpActions.MESSAGE_TOP_DISTURB)
                .setMessageDisturbOrTop(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //此处为了需要回调到主线程刷新UI
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            if ("000000".equals(rspJS.optString("code"))) {
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                                // The local row changes only after the server confirms, so a
                                // failed request leaves the stored flag as it was.
                                MessageDisturbDao messageDisturbDao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
                                MessageDisturb messageDisturb = messageDisturbDao.queryBuilder()
                                        .where(MessageDisturbDao.Properties.Identifier.eq(identifier))
                                        .unique();
                                // A new row gets the current time and the given type. An existing
                                // row changes only its flag and keeps its original createTime and
                                // type.
                                if (messageDisturb == null) {
                                    messageDisturb = new MessageDisturb();
                                    messageDisturb.setIdentifier(identifier);
                                    messageDisturb.setCreateTime(System.currentTimeMillis());
                                    messageDisturb.setDisturb(disturbStatus);
                                    messageDisturb.setType(type);
                                } else {
                                    messageDisturb.setDisturb(disturbStatus);
                                }
                                messageDisturbDao.insertOrReplace(messageDisturb);
                                // The same event tag as the list sync, with a single object as
                                // payload; this runs on the main thread because of observeOn
                                // above.
                                EventBus.getDefault().post(new EventMsg(messageDisturb, "message_disturb_init_finish"));

                            } else {
                                throw new Exception(rspJS.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }

                });
    }
}
