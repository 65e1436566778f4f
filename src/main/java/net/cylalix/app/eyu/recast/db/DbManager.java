/*
 * Opens one greenDAO database per logged-in person and keeps that database's master and session in
 * static fields shared by the whole process. Both getters lock on the class. getDaoSession goes
 * through getDaoMaster first, so a session is built on the master for the current person.
 */
package net.cylalix.app.eyu.recast.db;

import android.content.Context;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;

/**
 * greenDAO 3 数据库（会话列表、班级、讨论、消息列表等）的入口。每个登录用户一个库（同
 * EyuApplication.initDB），进程里共用当前用户的 DaoMaster 和 DaoSession；登录的人换了，下次调用时
 * 打开新用户的库。
 */
public class DbManager {
    /** 数据库文件名的前缀，后接当前用户的 personid 和 ".db" */
    public static final String DB_NAME = "eyu_recast_";

    private static DaoMaster.DevOpenHelper sHelper;
    private static DaoMaster sDaoMaster;
    private static DaoSession sDaoSession;
    private static String sPersonId;

    private DbManager() {
    }

    public static synchronized DaoMaster getDaoMaster(Context context) {
        JyUser user = EyuApplication.I.getJyUser();
        String personId = user != null ? user.getPersonid() : "";
        // Reopens when nothing is open yet or when the person id differs from the one the open
        // master was built for. For example, person 1024 opens eyu_recast_1024.db; when nobody is
        // logged in, an empty id is used in the file name.
        if (sDaoMaster == null || !personId.equals(sPersonId)) {
            // The application context is used so the helper holds no reference to the calling
            // activity.
            sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME + personId + ".db", null);
            sDaoMaster = new DaoMaster(sHelper.getWritableDatabase());
            // Clearing the session makes getDaoSession build a fresh one on the new master instead
            // of returning one tied to the previous person's database.
            sDaoSession = null;
            sPersonId = personId;
        }
        return sDaoMaster;
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        DaoMaster daoMaster = getDaoMaster(context);
        if (sDaoSession == null) {
            sDaoSession = daoMaster.newSession();
        }
        return sDaoSession;
    }
}
