/*
 * Maps SpatialImgBean objects to a three-column SQLite table through greenDAO, keyed by the text
 * ID. The static schema methods create or drop the table. bindValues and the readEntity overloads
 * move the id, tabId and url fields between an entity and a statement or cursor in a fixed column
 * order. Keys come from entity.id or the first column, never from SQLite's row id.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPATIAL_IMG_BEAN" (SpatialImgBean); column order is the same in Properties, createTable, bindValues and readEntity.
 */
public class SpatialImgBeanDao extends AbstractDao<SpatialImgBean, String> {

    public static final String TABLENAME = "SPATIAL_IMG_BEAN";

    public static class Properties {
        /**
         * Positions 0, 1 and 2 are the offsets readEntity adds when reading id, tabId and url.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TabId = new Property(1, String.class, "tabId", false, "TAB_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    public SpatialImgBeanDao(DaoConfig config) {
        super(config);
    }

    public SpatialImgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS clause, added only when ifNotExists is true, makes a repeated call on
        // an existing table a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_IMG_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY," +
                "\"TAB_ID\" TEXT," +
                "\"URL\" TEXT" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_IMG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialImgBean entity) {
        // Clearing first means any parameter not bound below is NULL, rather than holding a value
        // left from an earlier entity.
        stmt.clearBindings();
        String vId = entity.id;
        if (vId != null) {
            stmt.bindString(1, vId);
        }
        String vTabId = entity.tabId;
        if (vTabId != null) {
            stmt.bindString(2, vTabId);
        }
        String vUrl = entity.url;
        if (vUrl != null) {
            stmt.bindString(3, vUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialImgBean entity) {
        // Wraps the raw statement so that this overload reuses the null-aware binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL in the ID column gives a null key rather than an exception.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SpatialImgBean readEntity(Cursor cursor, int offset) {
        // Delegates the column copying to the three-argument overload after creating an empty
        // bean.
        SpatialImgBean entity = new SpatialImgBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SpatialImgBean entity, int offset) {
        // Reads the three columns starting at offset; with offset 2, id comes from column 2, tabId
        // from 3 and url from 4.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.tabId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final String updateKeyAfterInsert(SpatialImgBean entity, long rowId) {
        // The rowId argument is ignored because the key is the text id already on the entity.
        return entity.id;
    }

    @Override
    public String getKey(SpatialImgBean entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SpatialImgBean entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null for one.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
