/*
 * Keeps a local greenDAO table of groups and discussions saved to the address book, in step with a
 * server. Each request sends the current user's personId and loginPlatformCode. add and delete
 * change the local row only after the server returns code "000000", then call back on the main
 * thread. getCollectListFromServer replaces the whole table with the server's list. isCollection
 * and getGroupIds read only the local table, so they reflect the last sync or the last successful
 * add or delete.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.AddressListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存到通讯录的群聊或讨论，id 为群ID或讨论ID
 */
public class AddressListBean {

    /**
     * Row key: load and deleteByKey below look rows up by this group or discussion ID.
     */
    private String id;
    /**
     * Taken from the server on sync, or from the local clock when a group is added.
     */
    private long createTime;

    public AddressListBean(String id, long createTime) {
        this.id = id;
        this.createTime = createTime;
    }

    public AddressListBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Fetches the DAO from the application-wide session on every call.
     */
    private static AddressListBeanDao getDao() {
        return DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
    }

    /**
     * Requires a logged-in user, because it reads personId from getJyUser; groupId is sent only
     * when it is not null, as in the list query.
     */
    private static HashMap<String, Object> baseParams(String groupId) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", jyUser.getPersonid());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        if (groupId != null) {
            params.put("groupId", groupId);
        }
        return params;
    }

    /**
     * 本地是否已保存到通讯录
     */
    public static boolean isCollection(String groupId) {
        // True only when a row with this ID exists locally; no server request is made.
        return getDao().load(groupId) != null;
    }

    /**
     * 本地保存的 ID，按普通群（"common"）和讨论（"discuss"）分开
     */
    public static Map<String, List<String>> getGroupIds() {
        Map<String, List<String>> map = new HashMap<>();
        List<String> common = new ArrayList<>();
        List<String> discuss = new ArrayList<>();
        for (AddressListBean bean : getDao().loadAll()) {
            String id = bean.getId();
            // Skips rows with a null or empty ID, such as rows stored from server entries that had
            // no groupId.
            if (id == null || id.length() == 0) {
                continue;
            }
            // GroupUtils sorts each ID; an ID that is neither an ordinary group nor a discussion
            // goes into neither list. Both keys are always present, possibly with empty lists.
            if (GroupUtils.isOrdinaryGroup(id)) {
                common.add(id);
            } else if (GroupUtils.isDiscussion(id)) {
                discuss.add(id);
            }
        }
        map.put("common", common);
        map.put("discuss", discuss);
        return map;
    }

    /**
     * 从服务端取已保存的列表，替换本地记录
     */
    public static void getCollectListFromServer() {
        // Without a logged-in user, no request is sent and the local table stays as it is.
        if (EyuApplication.I.getJyUser() == null) {
            return;
        }
        HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL)
                .queryGroupCollectList(baseParams(null))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            // Any code other than "000000" leaves the local table untouched.
                            if (!"000000".equals(rspJS.optString("code"))) {
                                return;
                            }
                            JSONArray array = rspJS.optJSONArray("data");
                            List<AddressListBean> list = new ArrayList<>();
                            // A success response with no "data" array gives an empty list, so the
                            // deleteAll below clears the local table.
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    // optString gives "" for a missing groupId and optLong gives 0
                                    // for a missing createTime, so such entries are stored with an
                                    // empty ID.
                                    list.add(new AddressListBean(obj.optString("groupId"), obj.optLong("createTime")));
                                }
                            }
                            AddressListBeanDao dao = getDao();
                            // Clearing first removes groups deleted on the server;
                            // insertOrReplaceInTx then writes the list in one transaction, and a
                            // repeated groupId keeps one row.
                            dao.deleteAll();
                            dao.insertOrReplaceInTx(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 保存到通讯录，服务端成功后写入本地并在主线程回调 true
     */
    public static void addCollect(final String groupId, final ChatUtils.CallBack<Boolean> callBack) {
        HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL)
                .addGroupCollect(baseParams(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            if ("000000".equals(rspJS.optString("code"))) {
                                // The local clock supplies createTime here, not the server.
                                getDao().insertOrReplace(new AddressListBean(groupId, System.currentTimeMillis()));
                                // The callback is called only with true, and only on success; a
                                // failed request or another code produces no callback.
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 从通讯录移除，服务端成功后删除本地记录并在主线程回调 true
     */
    public static void deleteCollect(final String groupId, final ChatUtils.CallBack<Boolean> callBack) {
        HttpApi.Instanse().getTimService(HttpActions.CLASS_DISCUSS_URL)
                .deleteCollectGroup(baseParams(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject rspJS = new JSONObject(result.string());
                            if ("000000".equals(rspJS.optString("code"))) {
                                // Deleting a key that has no local row does nothing.
                                getDao().deleteByKey(groupId);
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
