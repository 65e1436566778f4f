/*
 * Keeps each conversation's pinned state in a local greenDAO table and syncs it with the server
 * endpoint that mute and pin share, always sending type 2. getTopChatStatusList pulls the whole
 * list, upserts it and posts one event per record. setTopChatStatus sends one change and, on
 * success, updates the stored row. Both report true or false through the optional callback, and on
 * success announce each changed bean on EventBus under "message_top_init_finish", with the
 * callback going first; a failure writes nothing and posts no event.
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
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息置顶：与免打扰共用同一组接口，请求中 type 为 2 表示置顶。
 * type 为会话类别（1 应用消息，2 单聊/群聊/讨论），operateTime 为置顶时间
 */
public class TopChatBean {

    /**
     * Conversation key, filled from the server's "identity" field and matched against in
     * getTopBeanByIdentifier.
     */
    public String identifier;
    /**
     * Conversation category from "msgtype"; it is 0 when the server omits that field.
     */
    public int type;
    /**
     * The server's "settingTime" after a sync, or local System.currentTimeMillis() after
     * setTopChatStatus; it is 0 when settingTime is missing.
     */
    public long operateTime;
    /**
     * True only when the server status is 1; any other status, or a missing one, stores false.
     */
    public boolean isTop;

    /**
     * Used by the sync loop, which fills the fields through the setters.
     */
    public TopChatBean() {
    }

    public TopChatBean(String identifier, int type, long operateTime, boolean isTop) {
        this.identifier = identifier;
        this.type = type;
        this.operateTime = operateTime;
        this.isTop = isTop;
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

    public long getOperateTime() {
        return this.operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * 按会话标识查本地置顶记录，没有时返回 null
     */
    public static TopChatBean getTopBeanByIdentifier(TopChatBeanDao topChatBeanDao, String identifier) {
        // A null DAO falls back to the application's session, so callers may pass null.
        if (topChatBeanDao == null) {
            topChatBeanDao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();
        }
        // unique() returns null when no row matches and throws if more than one row has this
        // identifier.
        return topChatBeanDao.queryBuilder()
                .where(TopChatBeanDao.Properties.Identifier.eq(identifier))
                .unique();
    }

    /**
     * 获取置顶列表并存入本地，每条记录以 "message_top_init_finish" 通知
     */
    public static void getTopChatStatusList(final ChatUtils.CallBack<Boolean> callBack) {
        // The signed-in user must be present; its person id and platform code say whose settings
        // are fetched.
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", user.getPersonid());
        map.put("loginplatformcode", user.getLoginPlatformCode());
        // Type 2 selects pin rather than mute on the shared endpoint.
        map.put("type", 2);
        // There is no observeOn here, so the parse, the database write, the callback and the
        // events all stay off the main thread.
        HttpApi.Instanse()
                .getTimService(HttpActions.MESSAGE_TOP_DISTURB)
                .getMessageDisturbOrTopStatus(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            // Only code "000000" counts as success; any other code is thrown so
                            // the catch block reports false.
                            if ("000000".equals(rspJS.optString("code"))) {
                                JSONArray arr = rspJS.optJSONArray("data");
                                List<TopChatBean> list = new ArrayList<>();
                                // A missing or empty data array gives an empty list: nothing is
                                // written, the callback still gets true and no events are posted.
                                if (arr != null) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject jObj = arr.getJSONObject(i);
                                        TopChatBean bean = new TopChatBean();
                                        bean.setIdentifier(jObj.optString("identity"));
                                        bean.setIsTop(jObj.optInt("status") == 1);
                                        bean.setOperateTime(jObj.optLong("settingTime"));
                                        bean.setType(jObj.optInt("msgtype"));
                                        list.add(bean);
                                    }
                                }
                                TopChatBeanDao topChatBeanDao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();
                                // Upserts all rows in one transaction; stored records that the
                                // response no longer contains are left in place.
                                topChatBeanDao.insertOrReplaceInTx(list);
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                                // Per-record events go out only after the write and the callback.
                                for (TopChatBean bean : list) {
                                    EventBus.getDefault().post(new EventMsg(bean, "message_top_init_finish"));
                                }
                            } else {
                                throw new Exception(rspJS.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            // A parse error, a non-success code, or an exception from the DAO or
                            // the callback all end here as false; the server's errorMsg is
                            // dropped.
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Transport errors go through the base handling first and then report
                        // false.
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }

    /**
     * 设置或取消置顶；服务端成功后更新本地记录并以 "message_top_init_finish" 通知
     */
    public static void setTopChatStatus(final boolean isTop, final int type, final String identifier, final ChatUtils.CallBack<Boolean> callBack) {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", user.getPersonid());
        map.put("loginplatformcode", user.getLoginPlatformCode());
        map.put("identity", identifier);
        map.put("msgtype", type);
        map.put("type", 2);
        // Status 1 pins and 0 unpins; identity and msgtype say which conversation is changed.
        map.put("status", isTop ? 1 : 0);

        HttpApi.Instanse()
                .getTimService(HttpActions.MESSAGE_TOP_DISTURB)
                .setMessageDisturbOrTop(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            if ("000000".equals(rspJS.optString("code"))) {
                                TopChatBeanDao topChatBeanDao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();
                                // An existing row is reused and keeps its stored type; the type
                                // argument fills only a new record.
                                TopChatBean bean = getTopBeanByIdentifier(topChatBeanDao, identifier);
                                if (bean == null) {
                                    bean = new TopChatBean();
                                    bean.setIdentifier(identifier);
                                    bean.setType(type);
                                }
                                bean.setIsTop(isTop);
                                // The operate time is the local clock at the moment of success,
                                // not a server value.
                                bean.setOperateTime(System.currentTimeMillis());
                                // Written before the callback and the event, so listeners that
                                // read the table already see the new state.
                                topChatBeanDao.insertOrReplace(bean);
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                                // Also posted when unpinning, so listeners must check isTop.
                                EventBus.getDefault().post(new EventMsg(bean, "message_top_init_finish"));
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
