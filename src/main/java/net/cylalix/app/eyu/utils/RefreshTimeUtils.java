/*
 * Stores in preferences the time a tab was last left and decides on re-entry whether enough time
 * has passed to refresh. saveNow and autoRefresh must build the same key, so both go through
 * key().
 */
package net.cylalix.app.eyu.utils;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;

/**
 * 发现页各栏目离开时记下时间；再次进入时超过 REFRESH_INTERVAL 才从服务器刷新，否则先显示缓存。
 * 时间按用户和栏目标题分别保存。
 */
public class RefreshTimeUtils {

    /** 自动刷新的间隔：30 分钟 */
    public static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    /**
     * Example: person id 123 and title "News" give "123_refresh_time_News". With no user the key
     * starts with "_refresh_time_", so all visits without a user share one timestamp per title.
     */
    private static String key(SimpleTitleFragment fragment, JyUser jyUser) {
        String personId = jyUser == null ? "" : jyUser.getPersonid();
        return personId + "_refresh_time_" + fragment.getTitle();
    }

    public static void saveNow(SimpleTitleFragment fragment, JyUser jyUser) {
        EyuPreference.I().putLong(key(fragment, jyUser), System.currentTimeMillis());
    }

    /**
     * 从未保存过或已超过刷新间隔时返回 true。
     */
    public static boolean autoRefresh(SimpleTitleFragment fragment, JyUser jyUser) {
        long last = EyuPreference.I().getLong(key(fragment, jyUser), 0L);
        // Zero is the default for a missing key, so a tab that was never saved refreshes at once.
        // Otherwise more than 30 minutes (1,800,000 ms) must have passed since the last save.
        return last == 0L || System.currentTimeMillis() - last > REFRESH_INTERVAL;
    }
}
