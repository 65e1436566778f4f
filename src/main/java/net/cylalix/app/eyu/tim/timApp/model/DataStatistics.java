/*
 * Tracks, per chat group, which members are still to do an action and which are done, for two
 * kinds of record: SPECK_TYPE (1) and LOOK_TYPE (2). The done members are stored as rows of this
 * entity through greenDAO. getSpeckNum and getLookNum fetch the server's list of members who have
 * not acted. doNext then drops members already stored for that group and type, fetches the group's
 * members from the IM SDK, and has rebuildData split them into done and to-do lists for CallBack.
 * After CallBack is answered, the stored rows are replaced; each member is looked up through
 * ChatUtils before insertNext writes its row.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Persisted row for one group member under one group and type; the static methods below read and
 * rewrite these rows to work out done and to-do lists.
 */
public class DataStatistics {
    /**
     * Row key; insertNext never sets it, so new rows reach the DAO with a null id.
     */
    public Long id;

    public String groupId;

    /**
     * Filled from the looked-up user's getPersonid(); doNext compares it with the server's person
     * ids to drop members already recorded.
     */
    public String personId;

    public String personName;

    /**
     * Set in insert from the first six characters of the group member identifier.
     */
    public String loginPlatformCode;  //登录身份的publicCode

    public String platformCode;  //该用户的publicCode

    public String userType;

    /**
     * Milliseconds since the epoch at the moment insertNext built the row.
     */
    public long time;

    public int type; //类型(1 发指令。2：查看)

    public int count; //查看次数

    /**
     * Sets every column, including count, which the insert path below never fills.
     */
    public DataStatistics(Long id, String groupId, String personId,
            String personName, String loginPlatformCode, String platformCode,
            String userType, long time, int type, int count) {
        this.id = id;
        this.groupId = groupId;
        this.personId = personId;
        this.personName = personName;
        this.loginPlatformCode = loginPlatformCode;
        this.platformCode = platformCode;
        this.userType = userType;
        this.time = time;
        this.type = type;
        this.count = count;
    }

    /**
     * Used by insertNext, which fills the fields through setters, so count stays 0.
     */
    public DataStatistics() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return this.personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type为1 发指令
     */
    public static final int SPECK_TYPE = 1;

    /**
     * type为2 看了指令
     */
    public static final int LOOK_TYPE = 2;


    /**
     * Fetches the SPECK_TYPE to-do members for groupId and hands them to doNext. The listener is
     * attached before getSpeechCoommet starts the request, so OnEnd receives the reply. CallBack
     * hears nothing when the request fails, or when the reply is empty, has another result code,
     * lacks pageVO, has totalCount 0 or has an empty memberUnViewVOList.
     */
    public static void getSpeckNum(String groupId, CallBack callBack) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String msg) {

            }

            @Override
            public void OnEnd(String content) {
                // Any parse failure, including getJSONObject on an entry that is not an object, is
                // swallowed and no callback fires.
                try {
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.optString("result");
                    // Only the success code continues; any other result code ends without a
                    // callback.
                    if (code != null && code.equals("000000")) {
                        JSONObject pageVo = jsonObject.optJSONObject("pageVO");
                        if (pageVo == null) {
                            return;
                        }
                        int totalCount = pageVo.optInt("totalCount");
                        if (totalCount == 0) {
                            return;
                        }
                        // The array is read from the top level, not from pageVO; totalCount only
                        // decides whether it is read at all.
                        JSONArray unViewmenJsonArray = jsonObject.optJSONArray("memberUnViewVOList");
                        if (unViewmenJsonArray == null || unViewmenJsonArray.length() <= 0) {
                            return;
                        }
                        List<String> unSpeech = new ArrayList<>();
                        // Each entry is parsed by SpeechStatisticsBean and only its person id is
                        // kept, so repeated ids from the server stay repeated.
                        for (int i = 0; i < unViewmenJsonArray.length(); i++) {
                            JSONObject switchBeanJo = unViewmenJsonArray.getJSONObject(i);
                            SpeechStatisticsBean speechStatisticsBean = SpeechStatisticsBean.parseDataFromBoutiqueJson(switchBeanJo);
                            unSpeech.add(speechStatisticsBean.getPersonId());
                        }
                        // doNext receives this list and edits it in place.
                        doNext(groupId, unSpeech, SPECK_TYPE, callBack);
                    }
                } catch (Exception e) {
                }
            }
        });
        aamFamsManager.getSpeechCoommet(groupId, 1);
    }

    /**
     * 比较DB数据和服务器数据 进行下一步逻辑
     */
    private static void doNext(String groupId, List<String> todo, int type, CallBack callBack) {
        // The stored rows are read in doInBackground, and the filtered list is handed to
        // onPostExecute, which only then starts the group-member fetch.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                DataStatisticsDao dataStatisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                List<DataStatistics> list = dataStatisticsDao.queryBuilder()
                        .where(DataStatisticsDao.Properties.GroupId.eq(groupId),
                               DataStatisticsDao.Properties.Type.eq(type))
                        .list();
                if (list != null && !list.isEmpty() && todo != null && !todo.isEmpty()) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (String id : todo) {
                        for (DataStatistics statistics : list) {
                            // An id matched by several stored rows is collected once per matching
                            // row.
                            if (id.equals(statistics.personId)) {
                                arrayList.add(id);
                            }
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        for (String id : arrayList) {
                            // remove(Object) drops one occurrence per collected id and mutates the
                            // caller's list, which is also the list onPostExecute receives.
                            todo.remove(id);
                        }
                    }

                }
                return todo;
            }

            @Override
            protected void onPostExecute(List<String> list) {
                super.onPostExecute(list);
                // The group's member list from the IM SDK is the whole population that the to-do
                // list is split against.
                TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                        // This failure path is the only one that reaches callBack.onError; an
                        // empty member list gives neither a callback nor a DB rewrite.
                        if (callBack != null) {
                            callBack.onError(s);
                        }
                    }

                    @Override
                    public void onSuccess(final List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty()) {
                            List<String> memberList = new ArrayList<>();
                            List<String> memberIdentifiers = new ArrayList<>();
                            // Continuing the example: four members whose identifiers end in A, B,
                            // C and D after a six-character prefix give memberList [B, D] and
                            // memberIdentifiers with those two full identifiers. callBack then
                            // gets size 4, done [B, D] and to-do [A, C].
                            rebuildData(list, timGroupMemberInfos, memberList, memberIdentifiers);
                            if (callBack != null) {
                                callBack.getDoOrToDoList(timGroupMemberInfos.size(), memberList, list);
                            }
                            // The rows are rewritten after callBack has been answered. All rows
                            // for this group and type are deleted, then one row is inserted per
                            // identifier. When list was non-empty, identifiers are collected only
                            // for members not in list.
                            new AsyncTask<List<String>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<String>... lists) {
                                    DataStatisticsDao dataStatisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                                    //删除当前组的表记录
                                    List<DataStatistics> list = dataStatisticsDao.queryBuilder()
                                            .where(DataStatisticsDao.Properties.GroupId.eq(groupId),
                                                   DataStatisticsDao.Properties.Type.eq(type))
                                            .list();
                                    for (DataStatistics statistics : list) {
                                        dataStatisticsDao.delete(statistics);
                                    }
                                    // lists[0] is memberIdentifiers; the full identifiers are
                                    // passed because insert splits off the six-character prefix
                                    // itself.
                                    for (String personId : lists[0]) {
                                        insert(personId, dataStatisticsDao, groupId, type);
                                    }
                                    return null;
                                }
                            }.execute(memberIdentifiers);
                        }
                    }


                });
            }
        }.execute();
    }

    /**
     * 往数据库插入记录
     */
    private static void insert(String personId, final DataStatisticsDao dataStatisticsDao, final String groupId, final int type) {
        // Empty identifiers, and those shorter than six characters, are skipped because the split
        // below needs the full prefix.
        if (EmptyUtils.isEmpty(personId) || personId.length() < 6)
            return;
        // 前6位为登录平台编码，其后为用户id
        final String userId = personId.substring(6);
        final String loginPlatform = personId.substring(0, 6);
        // The row is written only after ChatUtils returns the user. A null user means no row, so
        // that member is absent from the next doNext comparison.
        ChatUtils.getInstance().getUserInfo(userId, new ChatUtils.CallBack<JyUser>() {

            @Override
            public void doNext(JyUser result) {
                if (null == result) {
                    return;
                }
                insertNext(dataStatisticsDao, groupId, type, loginPlatform, result);
            }
        });
    }

    /**
     * Builds the row from the looked-up user rather than from the identifier: personId,
     * platformCode, name and userType come from JyUser, and only loginPlatformCode comes from the
     * identifier.
     */
    private static void insertNext(DataStatisticsDao dataStatisticsDao, String groupId, int type,
                                   String loginPlatformCode, JyUser result) {
        DataStatistics dataStatistics = new DataStatistics();
        dataStatistics.setGroupId(groupId);
        dataStatistics.setPersonId(result.getPersonid());
        dataStatistics.setPlatformCode(result.getPlatformCode());
        dataStatistics.setLoginPlatformCode(loginPlatformCode);
        dataStatistics.setPersonName(result.getName());
        dataStatistics.setUserType(result.getUsertype());
        dataStatistics.setTime(System.currentTimeMillis());
        dataStatistics.setType(type);
        dataStatisticsDao.insert(dataStatistics);
    }

    /**
     * 组装数据
     */
    private static void rebuildData(List<String> list, List<TIMGroupMemberInfo> timGroupMemberInfos, List<String> memberList, List<String> identifiers) {
        // With no to-do members, every group member counts as done.
        if (list == null || list.isEmpty()) {
            for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                // substring(6) expects every identifier to have at least six characters; a shorter
                // one throws here.
                memberList.add(timGroupMemberInfo.getUser().substring(6));
                identifiers.add(timGroupMemberInfo.getUser());
            }
        } else {
            // Otherwise a member is done when its identifier, minus the first six characters,
            // matches no to-do entry. memberList gets the stripped id and identifiers gets the
            // full one, in the same order.
            for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                boolean isDo = true;
                String user = timGroupMemberInfo.getUser().substring(6);
                for (String s : list) {
                    if (user.equals(s)) {
                        isDo = false;
                        break;
                    }
                }
                if (isDo) {
                    memberList.add(user);
                    identifiers.add(timGroupMemberInfo.getUser());
                }
            }
        }

    }

    /**
     * Same flow as getSpeckNum, but it requests getSpeechStatistics and records under LOOK_TYPE;
     * the reply is read from the same keys.
     */
    public static void getLookNum(String groupId, CallBack callBack) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String msg) {

            }

            @Override
            public void OnEnd(String content) {
                try {
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.optString("result");
                    if (code != null && code.equals("000000")) {
                        JSONObject pageVo = jsonObject.optJSONObject("pageVO");
                        if (pageVo == null) {
                            return;
                        }
                        int totalCount = pageVo.optInt("totalCount");
                        if (totalCount == 0) {
                            return;
                        }
                        JSONArray unViewmenJsonArray = jsonObject.optJSONArray("memberUnViewVOList");
                        if (unViewmenJsonArray == null || unViewmenJsonArray.length() <= 0) {
                            return;
                        }


                        List<String> unLook = new ArrayList<>();
                        for (int i = 0; i < unViewmenJsonArray.length(); i++) {
                            JSONObject switchBeanJo = unViewmenJsonArray.getJSONObject(i);
                            SpeechStatisticsBean speechStatisticsBean = SpeechStatisticsBean.parseDataFromBoutiqueJson(switchBeanJo);
                            unLook.add(speechStatisticsBean.getPersonId());
                        }
                        doNext(groupId, unLook, LOOK_TYPE, callBack);
                    }
                } catch (Exception e) {
                }
            }
        });
        aamFamsManager.getSpeechStatistics(groupId, 1);
    }

    /**
     * 请求接口异常
     */
    private static void doONRequestException(final String groupId, final int lookType, final CallBack callBack) {

        // Treats every group member as to-do. Identifiers are stripped of their prefix and passed
        // to doNext, which then removes the members already stored.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(s);
                }
            }

            @Override
            public void onSuccess(final List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty()) {
                    List<String> memberList = new ArrayList<>();
                    for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                        // Only identifiers longer than six characters are kept, so a stripped id
                        // is never empty.
                        if (!EmptyUtils.isEmpty(timGroupMemberInfo.getUser()) && timGroupMemberInfo.getUser().length() > 6) {
                            memberList.add(timGroupMemberInfo.getUser().substring(6));
                        }
                    }
                    doNext(groupId, memberList, lookType, callBack);

                } else {
                    // Unlike doNext, this path reports an empty member list through onError.
                    if (callBack != null) {
                        callBack.onError("列表数据为空");
                    }

                }
            }


        });

    }

    public interface CallBack {
        void getDoOrToDoList(int size, List<String> doList, List<String> toDoList);

        /**
         * Receives the IM SDK's error text, or the fixed message from doONRequestException.
         */
        void onError(String msg);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLoginPlatformCode() {
        return this.loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getPlatformCode() {
        return this.platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
