/*
 * Both network calls build the same parameter map from the current user, subscribe on the io
 * scheduler and deliver on the main thread. When no user is logged in they return without ever
 * calling the subscriber. Badge read marks are kept per person in EyuPreference as one
 * newline-joined string: addRead rewrites the whole set and getRead parses it back. getMainData's
 * map step blanks every microapp content already in that set before the list reaches the
 * subscriber. As a result, a marked badge stays hidden for as long as the server keeps sending the
 * same content string.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.AdBean;

/**
 * 工作/学习页的数据：微应用列表、轮播广告，以及应用角标（MyChannel.content）的已读记录。
 * 角标已读记录按用户保存在 EyuPreference 中，取应用列表时已读的角标会被清掉。
 */
public class DataFactory {

    /** 成长档案的角标 */
    private static final String CONTENT_ARCHIVE = "native_820";
    /** 通知类消息 */
    private static final int CATEGORY_NOTICE = 101;

    /**
     * Shared by getMainData and getAdData, so both requests send the same six user fields.
     */
    private static HashMap<String, Object> getParams(JyUser user) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("usertype", user.getUsertype());
        map.put("personId", user.getPersonid());
        map.put("orgaid", user.getOrgid());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        map.put("organame", user.getOrganame());
        return map;
    }

    /**
     * 取当前用户的微应用和分类，结果在主线程交给 subscriber。
     */
    public static void getMainData(Context context, BaseSubscriber<MainAppResponse> subscriber) {
        JyUser user = EyuApplication.I.getJyUser();
        // Without a user nothing is requested and the subscriber gets no callback at all, so
        // callers must not wait on one.
        if (user == null) {
            return;
        }
        HttpApi.Instanse().getMicroAppService().getApp(getParams(user))
                .map(new Function<MainAppResponse, MainAppResponse>() {
                    @Override
                    public MainAppResponse apply(MainAppResponse response) {
                        // Runs inside map, upstream of observeOn. The preference read therefore
                        // happens on the io thread, before the response is handed to the main
                        // thread.
                        clearReadContent(response);
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取首页轮播广告。
     */
    public static void getAdData(Context context, BaseSubscriber<AdBean> subscriber) {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            return;
        }
        HttpApi.Instanse().getMicroAppService().getAd(getParams(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 未读消息数：[0] 全部未读，[1] 未读通知。
     */
    public static long[] getCount() {
        // Starts as {0, 0} and is returned unchanged when no database session exists.
        long[] count = new long[2];
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        if (daoSession == null) {
            return count;
        }
        NewMessageListBeanDao dao = daoSession.getNewMessageListBeanDao();
        // Counts unread rows across all categories. The second query adds Category equal to
        // CATEGORY_NOTICE, so count[1] can never exceed count[0].
        count[0] = dao.queryBuilder().where(NewMessageListBeanDao.Properties.IsRead.eq(false)).count();
        count[1] = dao.queryBuilder().where(NewMessageListBeanDao.Properties.Category.eq(CATEGORY_NOTICE),
                NewMessageListBeanDao.Properties.IsRead.eq(false)).count();
        return count;
    }

    public static void setArchiveMessageHasRead() {
        // Marks the fixed archive badge key as read for the current user.
        addRead(CONTENT_ARCHIVE);
    }

    /**
     * 新上架应用的角标（"create" + 应用 id）已看过。
     */
    public static void saveNewUpdate(JyUser jyUser, MyChannel item) {
        if (jyUser == null || item == null) {
            return;
        }
        // For example, app id 12 is stored as create12. The mark goes under the given user's
        // person id, not necessarily the logged-in one.
        addRead(jyUser.getPersonid(), "create" + item.id);
    }

    public static void setAppMessageHasRead(String content) {
        addRead(content);
    }

    /**
     * With no logged-in user the mark is dropped without any error.
     */
    private static void addRead(String content) {
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {
            addRead(user.getPersonid(), content);
        }
    }

    /**
     * For example, person 42 gives 42_app_content_read. A null id becomes the text "null" in the
     * key.
     */
    private static String readKey(String personId) {
        return personId + "_app_content_read";
    }

    /**
     * This method and getRead are both static synchronized, so they share the class lock. Two
     * concurrent read-modify-write cycles therefore cannot interleave and lose a mark.
     */
    private static synchronized void addRead(String personId, String content) {
        // Empty content is ignored, so an empty string never enters the stored set.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Set<String> read = getRead(personId);
        // A set ignores duplicates, so marking the same badge twice stores it once.
        read.add(content);
        // Joined with newlines in HashSet order. A content value that itself contains a newline
        // would come back as two entries.
        EyuPreference.I().putString(readKey(personId), TextUtils.join("\n", read));
    }

    private static synchronized Set<String> getRead(String personId) {
        Set<String> read = new HashSet<>();
        // A missing key yields "", which produces an empty set.
        String saved = EyuPreference.I().getString(readKey(personId), "");
        if (!TextUtils.isEmpty(saved)) {
            for (String s : saved.split("\n")) {
                read.add(s);
            }
        }
        return read;
    }

    private static void clearReadContent(MainAppResponse response) {
        JyUser user = EyuApplication.I.getJyUser();
        // Nothing to clear without a response, an app list or a logged-in user.
        if (response == null || response.microappList == null || user == null) {
            return;
        }
        Set<String> read = getRead(user.getPersonid());
        for (MyChannel item : response.microappList) {
            // Only non-empty contents are checked. A read one is set to "" rather than null.
            if (!TextUtils.isEmpty(item.content) && read.contains(item.content)) {
                item.content = "";
            }
        }
    }
}
