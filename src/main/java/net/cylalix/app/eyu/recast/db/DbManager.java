package net.cylalix.app.eyu.recast.db;

import android.content.Context;

import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;

/**
 * greenDAO 3 数据库（会话列表、班级、讨论、消息列表等）的入口。整个进程共用一个 DaoMaster 和一个
 * DaoSession，第一次调用时用应用的 Context 打开数据库。
 */
public class DbManager {
    /** 数据库文件名 */
    public static final String DB_NAME = "eyu_recast.db";

    private static DaoMaster.DevOpenHelper sHelper;
    private static DaoMaster sDaoMaster;
    private static DaoSession sDaoSession;

    private DbManager() {
    }

    public static synchronized DaoMaster getDaoMaster(Context context) {
        if (sDaoMaster == null) {
            if (sHelper == null) {
                sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            }
            sDaoMaster = new DaoMaster(sHelper.getWritableDatabase());
        }
        return sDaoMaster;
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            sDaoSession = getDaoMaster(context).newSession();
        }
        return sDaoSession;
    }
}
