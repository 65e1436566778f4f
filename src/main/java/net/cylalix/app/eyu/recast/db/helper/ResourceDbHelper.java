/*
 * Keeps one JSON string per user id in a table created on demand. getMyResourceList reads and
 * parses the string when the Flowable is subscribed, and saveMyResourceList serializes and
 * overwrites it synchronously on the calling thread. Both go through db(), which makes sure the
 * table exists, and personId(), which picks the row.
 */
package net.cylalix.app.eyu.recast.db.helper;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.greenrobot.greendao.database.Database;

/**
 * 我的网盘根目录列表的本地缓存：每个用户一行，列表以 JSON 文本存在 greenDAO 数据库的
 * MY_RESOURCE_CACHE 表里，打开网盘时先显示缓存再刷新。
 */
public class ResourceDbHelper {
    private static final String TABLE = "MY_RESOURCE_CACHE";

    private static Database db() {
        Database db = DbManager.getDaoSession(EyuApplication.I).getDatabase();
        // Runs CREATE TABLE IF NOT EXISTS on every call, so the table needs no schema setup
        // elsewhere, and later calls execute only a no-op statement.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLE + "\" (\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ,\"DATA\" TEXT);");
        return db;
    }

    private static String personId() {
        JyUser user = EyuApplication.I.getJyUser();
        // With no logged-in user or no person id, the key falls back to an empty string, so all
        // such cases read and write the same single row.
        return user != null && user.getPersonid() != null ? user.getPersonid() : "";
    }

    /**
     * 当前用户缓存的根目录列表；没有缓存时发出空列表。
     */
    public static Flowable<List<ResourcesBean>> getMyResourceList() {
        return Flowable.create(new FlowableOnSubscribe<List<ResourcesBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<ResourcesBean>> emitter) throws Exception {
                List<ResourcesBean> list = null;
                // The query and personId() run when the Flowable is subscribed, not when it is
                // created, so the user current at subscription time decides which row is read.
                Cursor cursor = db().rawQuery("SELECT \"DATA\" FROM \"" + TABLE + "\" WHERE \"PERSON_ID\" = ?",
                        new String[]{personId()});
                try {
                    // No row, or a NULL DATA value, leaves list null. Gson also returns null for
                    // the text null, which is what saveMyResourceList stores for a null list. In
                    // each of these cases an empty list is emitted.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        list = new Gson().fromJson(cursor.getString(0), new TypeToken<List<ResourcesBean>>() {
                        }.getType());
                    }
                } finally {
                    // Closing in finally releases the cursor even if Gson throws on malformed
                    // JSON; Flowable.create then delivers that exception to the subscriber as
                    // onError.
                    cursor.close();
                }
                emitter.onNext(list != null ? list : new ArrayList<ResourcesBean>());
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 用最新的根目录列表替换当前用户的缓存。
     */
    public static void saveMyResourceList(List<ResourcesBean> list) {
        // INSERT OR REPLACE on the PERSON_ID primary key overwrites the user's existing row
        // instead of failing on a duplicate key.
        db().execSQL("INSERT OR REPLACE INTO \"" + TABLE + "\" (\"PERSON_ID\", \"DATA\") VALUES (?, ?)",
                new Object[]{personId(), new Gson().toJson(list)});
    }
}
