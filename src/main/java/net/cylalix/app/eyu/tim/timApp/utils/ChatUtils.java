/*
 * Resolves user profiles for the chat screens through a three-level lookup: the shared in-memory
 * EyuApplication.userMap, two local greenDAO tables (ChatUser for ordinary users, ChatOtherUser
 * for colleagues), and HTTP calls through HttpApi when neither holds the id. Network results are
 * cached back into the local table, and for ordinary users also into the map. A fetch into one
 * table also patches the name, and for colleagues the mobile number, stored in the other table's
 * JSON for the same personid. The singleton keeps the two DAOs and the logged-in JyUser, which
 * supplies the service URL and platform codes; several methods reload a field when it is null, and
 * reset() reloads all three. checkUpdate() refreshes stale rows in the background, and static
 * helpers validate conversation identifiers and derive display names.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatOtherUserDao;
import net.cylalix.app.eyu.recast.db.greendao.ChatUserDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.ChatOtherUser;
import net.cylalix.app.eyu.tim.timApp.model.ChatUser;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatUtils {

    /**
     * DAO for the ordinary-user table; rows hold personId, the raw JSON userInfo and create/update
     * times, and every lookup here filters on personId.
     */
    private ChatUserDao dao;
    /**
     * The logged-in user read from EyuApplication; its aamif URL addresses the ordinary-user
     * service and its platform codes go into colleague requests. It can be null, so methods
     * re-read it when null.
     */
    private JyUser jyUser;
    /**
     * DAO for the colleague table, with the same personId, userInfo and time columns as the
     * ordinary-user table.
     */
    private ChatOtherUserDao otherUserDao;

    /**
     * Holder class: INSTANCE is built when Chat is first initialised, which happens on the first
     * getInstance() call, so the constructor runs lazily and once, under the JVM's
     * class-initialisation locking.
     */
    static class Chat {
        private static ChatUtils INSTANCE = new ChatUtils();
    }

    /**
     * Reads the DAOs and current user from EyuApplication.I, so it must not run before the
     * application object is set; these values stay as captured until reset() or a null check
     * replaces them.
     */
    private ChatUtils() {
        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
        otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
        jyUser = EyuApplication.I.getJyUser();

    }

    public static ChatUtils getInstance() {
        return Chat.INSTANCE;
    }

    /**
     * Single-result callback; every lookup here reports failure by passing null rather than
     * through a separate error path.
     */
    public interface CallBack<T> {
        void doNext(T entity);
    }

    /**
     * Memory, database, then network lookup of an ordinary user, with the callback invoked
     * directly rather than through a scheduler: memory and database hits call back on the caller's
     * thread, the network path calls back whenever the subscription delivers. The outer catch
     * turns any exception before the request into a null callback.
     */
    public void getUserInfo2(final String personid, final CallBack<JyUser> callBack) {
        try {
            if (EyuApplication.userMap.get(personid) != null) {
                if (callBack != null) callBack.doNext(EyuApplication.userMap.get(personid));
            } else {
                if (dao == null) {
                    dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
                }
                // Takes the first row when several share the personid.
                List<ChatUser> list = dao.queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personid)).list();
                if (list != null && !list.isEmpty()) {
                    ChatUser chatUser = list.get(0);
                    JyUser jyUser = JyUser.parseJSONNotSave(chatUser.getUserInfo());
                    // When parsing yields null, the caller still receives null but the map is left
                    // untouched.
                    if (jyUser != null) {
                        EyuApplication.userMap.put(personid, jyUser);
                    }
                    if (callBack != null) callBack.doNext(jyUser);

                } else {
                    // This jyUser is the field, not the local declared in the branch above, which
                    // is out of scope here; the current user is needed for the service URL.
                    if (jyUser == null) {
                        jyUser = EyuApplication.I.getJyUser();
                    }
                    // Without a service URL no request can be made, so the caller gets null at
                    // once.
                    if (jyUser == null || TextUtils.isEmpty(jyUser.getAamifUrl())) {
                        if (callBack != null) callBack.doNext(null);
                        return;
                    }
                    // The requested id is appended to a path relative to the aamif base URL.
                    String actionUrl = "aamif/rest/user/" + personid;
                    HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoById(actionUrl).subscribe(new
                            BaseSubscriber<ResponseBody>() {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String rsp = result.string();
                                        JyUser mjyUser = JyUser.parseJSONNotSave(rsp);
                                        // Only a parsed user whose result equals "000000" is
                                        // accepted; anything else, or a parse exception, yields
                                        // null.
                                        if (mjyUser != null && "000000".equals(mjyUser.getResult())) {
                                            // The map key is the personid from the response, while
                                            // the table row below uses the requested personid.
                                            EyuApplication.userMap.put(mjyUser.getPersonid(), mjyUser);
                                            // The caller is answered before the writes below, so a
                                            // failure there, which is only printed, never changes
                                            // what it received.
                                            if (callBack != null) callBack.doNext(mjyUser);

                                            try {
                                                ChatUser chatUser = new ChatUser();
                                                chatUser.personId = personid;
                                                // The raw response text is stored, so later reads
                                                // parse it the same way as a fresh response.
                                                chatUser.userInfo = rsp;
                                                chatUser.createTime = System.currentTimeMillis();
                                                chatUser.updateTime = System.currentTimeMillis();
                                                dao.insertOrReplace(chatUser);

                                                if (otherUserDao == null) {
                                                    otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
                                                }
                                                List<ChatOtherUser> userList = otherUserDao.queryBuilder()
                                                        .where(ChatOtherUserDao.Properties.PersonId.eq(personid)).list();
                                                // No colleague row for this person means there is
                                                // nothing else to sync.
                                                if (userList == null || userList.isEmpty()) {
                                                    return;
                                                }
                                                ChatOtherUser otherUser = userList.get(0);
                                                otherUser.updateTime = System.currentTimeMillis();

                                                // Rewrites only userinfo.name inside the colleague
                                                // JSON and keeps every other field; a row without a
                                                // userinfo object throws and is caught below.
                                                String user = otherUser.getUserInfo();
                                                JSONObject object = new JSONObject(user);
                                                JSONObject userinfoJs = object.optJSONObject("userinfo");
                                                userinfoJs.put("name", mjyUser.getName());
                                                object.put("userinfo", userinfoJs);
                                                otherUser.userInfo = object.toString();
                                                otherUserDao.insertOrReplace(otherUser);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            if (callBack != null) callBack.doNext(null);
                                        }
                                    } catch (Exception e) {
                                        if (callBack != null) callBack.doNext(null);
                                    }
                                }

                                // Transport errors, like rejected replies, reach the caller as
                                // null.
                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if (callBack != null) callBack.doNext(null);
                                }
                            });
                }
            }
        } catch (Exception e) {
            if (callBack != null) callBack.doNext(null);
        }
    }

    /**
     * When isIO is false, the lookup and the callback both run on the caller's thread. Otherwise
     * FlowableCreator runs doWork() to build the list and passes the result to onResult().
     */
    public void batchQueryUserByIds(final String[] personids, final CallBack<List<JyUser>> callBack, boolean isIO) {
        // isIO hands the work to FlowableCreator; on both paths getUserByIds may start a server
        // request whose results arrive after the list has been delivered.
        if (isIO) {
            FlowableCreator.create(new FlowableCreator.OnWork<List<JyUser>>() {
                @Override
                public List<JyUser> doWork() {
                    return getUserByIds(personids);
                }

                @Override
                public void onResult(List<JyUser> o) {
                    if (callBack != null) {
                        callBack.doNext(o);
                    }
                }
            });
        } else {
            // Synchronous path: the lookup, including the database query, runs on the calling
            // thread.
            if (callBack != null) callBack.doNext(getUserByIds(personids));
        }
    }

    /**
     * Builds a list from memory and the database, then asks the server for the remaining ids. The
     * request is asynchronous, so at return the list holds the memory and database hits; server
     * entries are added to the same list object, the map and the table when the response arrives.
     */
    private ArrayList<JyUser> getUserByIds(String[] personids) {
        //封装返回结果
        ArrayList<JyUser> resultList = new ArrayList<JyUser>();
        //判空
        if (personids == null || personids.length == 0) {
            return resultList;
        }
        //候补列表，查询本地不存在的用户，最后请求服务器
        ArrayList<String> other = new ArrayList<String>();
        // Empty ids are skipped. An id repeated in the input and already in memory is added once
        // per occurrence, e.g. [a, a] with a cached gives two entries.
        for (String personid : personids) {
            if (!TextUtils.isEmpty(personid)) {
                JyUser jyUser = EyuApplication.userMap.get(personid);
                if (jyUser != null) {
                    resultList.add(jyUser);
                } else {
                    // Ids not in memory become candidates for the database and then the server.
                    other.add(personid);
                }
            }
        }
        //查询本地数据库
        if (other.size() > 0) {
            // A database failure is swallowed, leaving every candidate to be fetched from the
            // server.
            try {
                if (dao == null) {
                    dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
                }
                // One IN query covers all candidates; a candidate repeated in the input still
                // matches a single row, so a database hit appears once.
                List<ChatUser> list = dao.queryBuilder().where(ChatUserDao.Properties.PersonId.in(other)).list();
                ArrayList<String> userIds = new ArrayList<String>();
                if (list != null && !list.isEmpty()) {
                    // 本地存在该用户，返回对象，并从候补列表去除
                    for (ChatUser chatUser : list) {
                        JyUser jyUser = JyUser.parseJSONNotSave(chatUser.getUserInfo());
                        if (jyUser != null) {
                            EyuApplication.userMap.put(jyUser.getPersonid(), jyUser);
                            resultList.add(jyUser);
                            // Ids found in the database are collected so removeAll below leaves
                            // only ids with no usable local row; rows whose parse yields null stay
                            // candidates and go to the server.
                            userIds.add(jyUser.getPersonid());
                        }
                    }
                }
                // removeAll drops every occurrence, e.g. candidates [a, b, c] with rows for a and
                // c leaves [b].
                other.removeAll(userIds);
            } catch (Exception e) {
            }
        }
        // 请求服务器
        if (jyUser == null) {
            jyUser = EyuApplication.I.getJyUser();
        }
        // The server is asked only when candidates remain and a current user exists to supply the
        // service URL.
        if (other.size() > 0 && jyUser != null) {
            HashMap<String, Object> param = new HashMap<>();
            // Ids travel as an Object array under the "personids" key.
            param.put("personids", other.toArray());
            HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoList(param).subscribe(new BaseSubscriber<ResponseBody>() {

                @Override
                public void doOnNext(ResponseBody result) {
                    try {
                        String rsp = result.string();
                        JSONObject dataJs = new JSONObject(rsp);
                        // Replies without result "000000" or without a userinfolist array are
                        // ignored, so those ids stay unresolved.
                        if (dataJs == null || !"000000".equals(dataJs.optString("result"))) {
                            return;
                        }
                        JSONArray array = dataJs.optJSONArray("userinfolist");
                        if (array == null || array.length() <= 0) {
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            JyUser jyUser = JyUser.parseJSONNotSave(object);
                            EyuApplication.userMap.put(jyUser.getPersonid(), jyUser);
                            resultList.add(jyUser);

                            ChatUser chatUser = new ChatUser();
                            // Each entry is wrapped as {"result":"000000","userinfo":entry}, the
                            // shape the other methods read through the "userinfo" key, before
                            // being stored under the entry's personid.
                            JSONObject userObject = new JSONObject();
                            userObject.put("result", "000000");
                            userObject.put("userinfo", object);
                            chatUser.personId = jyUser.getPersonid();
                            chatUser.userInfo =userObject.toString();
                            chatUser.createTime = System.currentTimeMillis();
                            chatUser.updateTime = System.currentTimeMillis();
                            dao.insertOrReplace(chatUser);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
        return resultList;
    }

    /**
     * 普通用户查询：先查内存缓存，再查本地数据库，都没有时查询远程数据
     * <p>
     * 当用户基本信息发生变化时，需要更新各个表的用户基本信息。数据库层面即更新表中的user信息（userInfo字段）！！！
     */
    public void getUserInfo(final String personid, final CallBack<JyUser> callBack) {
        // Runs the lookup on an io thread and delivers to the callback on the main thread; the
        // steps match getUserInfo2, except that the database lookup uses unique() and results go
        // through the emitter.
        Flowable.create(new FlowableOnSubscribe<JyUser>() {
            @Override
            public void subscribe(FlowableEmitter<JyUser> e) throws Exception {
                if (EyuApplication.userMap.get(personid) != null) {
                    e.onNext(EyuApplication.userMap.get(personid));
                } else {
                    // unique() expects at most one row per personid; an exception thrown inside
                    // subscribe goes to the subscriber's onError, which does not call callBack.
                    ChatUser chatUser = dao.queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personid)).unique();
                    if (chatUser != null) {
                        // A database hit is emitted without being put into the memory map.
                        e.onNext(JyUser.parseJSONNotSave(chatUser.getUserInfo()));
                    } else {
                        JyUser jyUser = EyuApplication.I.getJyUser();
                        if (jyUser == null || EmptyUtils.isEmpty(jyUser.getAamifUrl())) {
                            e.onNext(null);
                            return;
                        }
                        String actionUrl = "aamif/rest/user/" + personid;
                        HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoById(actionUrl).subscribe(new BaseSubscriber<ResponseBody>() {


                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JyUser mjyUser = JyUser.parseJSONNotSave(rsp);
                                    if (mjyUser != null && "000000".equals(mjyUser.getResult())) {
                                        EyuApplication.userMap.put(mjyUser.getPersonid(), mjyUser);
                                        // Emitted before the writes below, so their failures,
                                        // which are only printed, never affect the delivered
                                        // value.
                                        e.onNext(mjyUser);
                                        try {
                                            ChatUser chatUser = new ChatUser();
                                            chatUser.personId = personid;
                                            chatUser.userInfo = rsp;
                                            chatUser.createTime = System.currentTimeMillis();
                                            chatUser.updateTime = System.currentTimeMillis();
                                            dao.insertOrReplace(chatUser);
                                            if (otherUserDao == null) {
                                                otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
                                            }
                                            // 同时更新同事表的昵称
                                            List<ChatOtherUser> userList = otherUserDao.queryBuilder()
                                                    .where(ChatOtherUserDao.Properties.PersonId.eq(personid)).list();
                                            if (userList == null || userList.isEmpty()) {
                                                return;
                                            }
                                            ChatOtherUser otherUser = userList.get(0);
                                            otherUser.updateTime = System.currentTimeMillis();

                                            String user = otherUser.getUserInfo();
                                            JSONObject object = new JSONObject(user);
                                            JSONObject userinfoJs = object.optJSONObject("userinfo");
                                            userinfoJs.put("name", mjyUser.getName());
                                            object.put("userinfo", userinfoJs);
                                            otherUser.userInfo = object.toString();
                                            otherUserDao.insertOrReplace(otherUser);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        // A rejected reply is turned into an exception so it
                                        // shares the null-then-complete path below with parse
                                        // failures.
                                        throw new Exception();
                                    }
                                } catch (Exception e1) {
                                    e.onNext(null);
                                    e.onComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A transport error emits null but, unlike the branch above, does
                                // not complete the emitter.
                                e.onNext(null);
                            }
                        });
                    }
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<JyUser>() {
            @Override
            public void doOnNext(JyUser result) {
                if (callBack != null) {
                    callBack.doNext(result);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    /**
     * 查询同事的信息
     */
    public void getOtherUserInfo(final String personId, final CallBack callBack) {
        // Colleague lookup: the colleague table first, otherwise a request to the EDU_MESSAGER
        // service with the current user's platform code, observed on the main thread. Colleagues
        // are not put into the memory map. The callback is raw-typed and receives an OtherUser or
        // null.
        try {
            if (jyUser == null) {
                jyUser = EyuApplication.I.getJyUser();
            }
            if (otherUserDao == null) {
                otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
            }
            List<ChatOtherUser> list = otherUserDao.queryBuilder().where(ChatOtherUserDao.Properties.PersonId.eq(personId)).list();
            if (list != null && !list.isEmpty()) {
                // 本地存在该用户，返回对象
                if (callBack != null) callBack.doNext(OtherUser.parseJSON(list.get(0).getUserInfo()));
            } else {
                // jyUser is dereferenced here, so a missing current user throws and the outer
                // catch reports null.
                HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER).getOtherUserInfoById(personId, jyUser.getPlatformCode())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    final OtherUser otherUser = OtherUser.parseJSON(rsp);
                                    if (otherUser != null && "000000".equals(otherUser.getResult())) {
                                        // The caller gets the result first; caching then runs on a
                                        // new plain thread, so the database writes stay off the
                                        // main thread the reply is observed on.
                                        if (callBack != null) callBack.doNext(otherUser);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // 对经纬云的用户信息做缓存
                                                    ChatOtherUser chatOtherUser = new ChatOtherUser();
                                                    chatOtherUser.personId = personId;
                                                    chatOtherUser.userInfo = rsp;
                                                    chatOtherUser.createTime = System.currentTimeMillis();
                                                    chatOtherUser.updateTime = System.currentTimeMillis();
                                                    // otherUserDao is the field, filled in before the
                                                    // request was made.
                                                    otherUserDao.insertOrReplace(chatOtherUser);

                                                    // 同时更新普通用户表的昵称
                                                    if (dao == null) {
                                                        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
                                                    }
                                                    List<ChatUser> chatUsers = dao.queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personId)).list();
                                                    if (chatUsers == null || chatUsers.isEmpty()) {
                                                        return;
                                                    }
                                                    ChatUser chatUser = chatUsers.get(0);
                                                    // Copies name and mobnum into the ordinary user's
                                                    // stored userinfo so both tables carry the same
                                                    // values; a row whose JSON lacks userinfo throws and
                                                    // is only printed.
                                                    JSONObject object = new JSONObject(chatUser.getUserInfo());
                                                    JSONObject userInfoJS = object.optJSONObject("userinfo");
                                                    userInfoJS.put("name", otherUser.getName());
                                                    userInfoJS.put("mobnum", otherUser.getMobnum());
                                                    object.put("userinfo", userInfoJS);
                                                    chatUser.userInfo = object.toString();
                                                    dao.insertOrReplace(chatUser);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    } else {
                                        if (callBack != null) callBack.doNext(null);
                                    }
                                } catch (Exception e) {
                                    if (callBack != null) callBack.doNext(null);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (callBack != null) callBack.doNext(null);
                            }
                        });
            }
        } catch (Exception e) {
            if (callBack != null) callBack.doNext(null);
        }
    }

    /**
     * Requires a logged-in user: jyUser is dereferenced outside any try block, so a null user
     * throws to the caller instead of calling back with null.
     */
    public void getJyUserInfo(final String personId, final CallBack callBack) {
        if (jyUser == null) {
            jyUser = EyuApplication.I.getJyUser();
        }
        getJyUserInfo(personId, jyUser.getLoginPlatformCode(), callBack);
    }

    /**
     * Same flow as getOtherUserInfo, but replies and cached rows are parsed as JyUser, and the
     * platform code comes from the argument.
     */
    public void getJyUserInfo(final String personId, String loginPlatFormCode, final CallBack callBack) {
        try {
            if (jyUser == null) {
                jyUser = EyuApplication.I.getJyUser();
            }
            if (otherUserDao == null) {
                otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
            }
            // An empty code falls back to the current user's login platform code.
            if (TextUtils.isEmpty(loginPlatFormCode)) {
                loginPlatFormCode = jyUser.getLoginPlatformCode();
            }
            List<ChatOtherUser> list = otherUserDao.queryBuilder().where(ChatOtherUserDao.Properties.PersonId.eq(personId)).list();
            if (list != null && !list.isEmpty()) {
                // 本地存在该用户，返回对象
                if (callBack != null) callBack.doNext(JyUser.parseJSONNotSave(list.get(0).getUserInfo()));
            } else {
                HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER).getOtherUserInfoById(personId, loginPlatFormCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    final JyUser otherUser = JyUser.parseJSONNotSave(rsp);
                                    if (otherUser != null && "000000".equals(otherUser.getResult())) {
                                        if (callBack != null) callBack.doNext(otherUser);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // 对经纬云的用户信息做缓存
                                                    ChatOtherUser chatOtherUser = new ChatOtherUser();
                                                    chatOtherUser.personId = personId;
                                                    chatOtherUser.userInfo = rsp;
                                                    chatOtherUser.createTime = System.currentTimeMillis();
                                                    chatOtherUser.updateTime = System.currentTimeMillis();
                                                    otherUserDao.insertOrReplace(chatOtherUser);

                                                    // 同时更新普通用户表的昵称
                                                    if (dao == null) {
                                                        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
                                                    }
                                                    List<ChatUser> chatUsers = dao.queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personId)).list();
                                                    if (chatUsers == null || chatUsers.isEmpty()) {
                                                        return;
                                                    }
                                                    ChatUser chatUser = chatUsers.get(0);
                                                    JSONObject object = new JSONObject(chatUser.getUserInfo());
                                                    JSONObject userInfoJS = object.optJSONObject("userinfo");
                                                    userInfoJS.put("name", otherUser.getName());
                                                    userInfoJS.put("mobnum", otherUser.getMobnum());
                                                    object.put("userinfo", userInfoJS);
                                                    chatUser.userInfo = object.toString();
                                                    dao.insertOrReplace(chatUser);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    } else {
                                        if (callBack != null) callBack.doNext(null);
                                    }
                                } catch (Exception e) {
                                    if (callBack != null) callBack.doNext(null);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (callBack != null) callBack.doNext(null);
                            }
                        });
            }
        } catch (Exception e) {
            if (callBack != null) callBack.doNext(null);
        }
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public static String formatStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * 启动检查用户信息
     */

    public void checkUpdate() {
        // Cut-off: rows whose updateTime is earlier than now minus 8 × 60 × 60 × 1000 = 28,800,000
        // ms are refreshed.
        long time = System.currentTimeMillis() - 8 * 60 * 60 * 1000L; // 当前时间往前8小时

        // The queries run on a new thread; the refresh requests they start finish asynchronously,
        // and any exception before them is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dao == null) {
                        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
                    }
                    List<ChatUser> chatUsers = dao.queryBuilder().where(ChatUserDao.Properties.UpdateTime.lt(time)).list();
                    if (chatUsers != null && !chatUsers.isEmpty()) {
                        // 更新普通用户信息
                        int perSize = 10; //每次批量操作个数
                        // Batches of ten: 25 stale users give ceil(25 / 10.0) = 3 batches,
                        // covering indexes 0–9, 10–19 and 20–24. Dividing by a double keeps the
                        // remainder that integer division would drop.
                        int count = (int) Math.ceil(chatUsers.size() /(double) perSize); // 批量操作个数
                        for (int index = 0; index < count; index++) {
                            List<ChatUser> list = new ArrayList<ChatUser>();
                            for (int i = index * perSize; i < Math.min((index + 1) * perSize, chatUsers.size()); i++) {
                                list.add(chatUsers.get(i));
                            }
                            // Each batch gets a fresh list, which batchQueryUserAndReplace clears
                            // after reading it.
                            batchQueryUserAndReplace(list, dao);
                        }
                    }

                    if (otherUserDao == null) {
                        otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
                    }
                    List<ChatOtherUser> chatOtherUsers = otherUserDao.queryBuilder().where(ChatOtherUserDao.Properties.UpdateTime.lt(time)).list();
                    if (chatOtherUsers != null && !chatOtherUsers.isEmpty()) {
                        // 更新同事信息
                        for (ChatOtherUser chatOtherUser : chatOtherUsers) {
                            // Colleagues are refreshed with one request each, with a 10 ms sleep
                            // inside queryOtherUserAndReplace before each.
                            queryOtherUserAndReplace(chatOtherUser, otherUserDao);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends one list request for a batch of ordinary-user rows and rewrites their stored name and
     * mobnum. Returns quietly when the batch is empty or no current user or URL is set; throws if
     * a row's JSON lacks userinfo, which ends that checkUpdate run.
     */
    private void batchQueryUserAndReplace(List<ChatUser> list, final ChatUserDao dao) throws Exception {
        if (list == null || list.isEmpty() || jyUser == null || EmptyUtils.isEmpty(jyUser.getAamifUrl())) {
            return;
        }
        List<String> strings = new ArrayList<>();
        final Map<String, ChatUser> map = new HashMap<>();
        for (ChatUser user: list){
            // The id is read from the stored JSON rather than the row's personId column; the map
            // links each id back to its row.
            String personId = new JSONObject(user.getUserInfo()).optJSONObject("userinfo").optString("personid");
            strings.add(personId);
            map.put(personId, user);
        }
        // Clears the caller's batch list; the rows live on in the map.
        list.clear();
        HashMap<String, Object> param = new HashMap<>();
        param.put("personids", strings.toArray());
        // subscribeOn(io) with no observeOn, so the reply is handled off the main thread.
        HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoList(param).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {

            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    JSONObject dataJs = new JSONObject(rsp);
                    if (dataJs == null || !"000000".equals(dataJs.optString("result"))) {
                        return;
                    }
                    JSONArray array = dataJs.optJSONArray("userinfolist");
                    if (array == null || array.length() <= 0) {
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String personid = object.optString("personid");
                        // Entries for ids outside this batch are ignored.
                        if (map.containsKey(personid)) {
                            String name = object.optString("name");
                            String mobnum = object.optString("mobnum");
                            ChatUser chatUser = map.get(personid);
                            JSONObject data = new JSONObject(chatUser.getUserInfo());
                            JSONObject userJs = data.optJSONObject("userinfo");
                            userJs.put("name" ,name);
                            userJs.put("mobnum" ,mobnum);
                            data.put("userinfo", userJs);
                            // Only matched rows get a new updateTime; unmatched rows are written
                            // back below unchanged and stay older than the cut-off, so the next
                            // run picks them up again.
                            chatUser.updateTime = System.currentTimeMillis();
                            chatUser.userInfo = data.toString();
                            map.put(personid, chatUser);
                        }
                    }
                    // 批量更新
                    List<ChatUser> chatUsers = new ArrayList<>();
                    for (Map.Entry<String, ChatUser> entry: map.entrySet()) {
                        chatUsers.add(entry.getValue());
                    }
                    // Writes every row of the batch in one transaction.
                    dao.insertOrReplaceInTx(chatUsers);
                    map.clear();
                    chatUsers.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Refreshes one colleague row from the EDU_MESSAGER service and replaces its stored JSON with
     * the raw reply; the sleep runs on checkUpdate's thread before each request.
     */
    private void queryOtherUserAndReplace(final ChatOtherUser chatOtherUser, final ChatOtherUserDao otherUserDao) throws Exception {
        if (chatOtherUser == null) {
            return;
        }
        Thread.sleep(10);
        // As in the batch method, the id comes from the stored userinfo JSON; a missing userinfo
        // object throws to checkUpdate.
        String personId = new JSONObject(chatOtherUser.getUserInfo()).optJSONObject("userinfo").optString("personid");
        // Rows are left as they are when no current user or aamif URL is set.
        if (jyUser == null || EmptyUtils.isEmpty(jyUser.getAamifUrl())) {
            return;
        }
        HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER).getOtherUserInfoById(personId, jyUser.getPlatformCode())
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    final OtherUser otherUser = OtherUser.parseJSON(rsp);
                    if (otherUser != null && "000000".equals(otherUser.getResult())) {
                        // 更新缓存
                        chatOtherUser.updateTime = System.currentTimeMillis();
                        chatOtherUser.userInfo = rsp;
                        otherUserDao.insertOrReplace(chatOtherUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    /**
     * 删除指定的用户
     */
    public void removeUser(String personid) {
        //从用户缓存中移除
        if (EyuApplication.userMap.get(personid) != null) {
            // Deletes from memory and from both tables, since the same personid can have an
            // ordinary and a colleague row.
            EyuApplication.userMap.remove(personid);
        }
        //从本地缓存数据库中移除
        ChatUser.deleteByUserId(personid, dao);
        ChatOtherUser.deleteByUserId(personid, otherUserDao);
    }

    /**
     * 重置，使用另一个账号登录后，需要重置
     */
    public void reset() {
        // Re-reads both DAOs and the current user so later calls use whatever EyuApplication
        // returns for the account now logged in.
        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
        otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
        jyUser = EyuApplication.I.getJyUser();
    }


    /**
     * 验证用户ID是否合法：以6位数字开头，后接字母或数字
     */
    public static boolean isC2CIdentifierValidate(String identifier) {
        // Null or empty is invalid.
        if (EmptyUtils.isEmpty(identifier)) {
            return false;
        }
        // Six digits, then one or more word characters; \w also admits underscores. For example
        // "123456ab" matches, while "12345ab" and "123456" do not.
        String regex = "\\d{6}\\w+";
        return identifier.matches(regex);
    }

    /**
     * 是否显示该会话，identifier: 系统ID
     */
    public static boolean isNeedShowConversation(String identifier) {
        // Returns false only for these four system identifiers; any other value, including null,
        // is shown.
        List<String> list = new ArrayList<>();
        list.add("friendcircle"); // 圈子信息
        list.add("groupalt"); // 群信息
        list.add("customerservice"); // 客服信息
        list.add("nodisturb"); // 免打扰
        return !list.contains(identifier);
    }

    /**
     * Static memory-then-database lookup with no network fallback; returns null on a miss or on
     * any exception, and does not add database hits to the memory map.
     */
    public static JyUser getUserById(String personId) {
        try {
            if (EyuApplication.userMap.get(personId) != null) {
                return (EyuApplication.userMap.get(personId));
            } else {
                List<ChatUser> list = DbManager.getDaoSession(EyuApplication.I).getChatUserDao().queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personId)).list();
                if (!EmptyUtils.isEmpty(list)) {
                    return JyUser.parseJSONNotSave(list.get(0).getUserInfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户昵称
     */
    public static String getUserName(TIMMessage timMessage) {
        String displayName = "";
        if (timMessage != null) {
            // The sender profile's nickname wins when present.
            if (timMessage.getSenderProfile(null) != null && timMessage.getSenderProfile(null).getNickName() != null) {
                displayName = timMessage.getSenderProfile(null).getNickName();
            } else {
                String sender = timMessage.getSender();
                // Otherwise the first six characters of the sender are dropped and the rest is
                // used as the personid, e.g. sender "123456abc" gives "abc"; senders of six
                // characters or fewer keep the empty name.
                if (!EmptyUtils.isEmpty(sender) && sender.length() > 6) {
                    String personId = sender.substring(6);
                    JyUser jyUser = ChatUtils.getUserById(personId);
                    if (jyUser != null) {
                        displayName = jyUser.getName();
                    }
                }
            }
        }
        return displayName;
    }

}
