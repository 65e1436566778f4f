/*
 * Stores and loads SpatialBean objects in SQLite through greenDAO. createTable and dropTable
 * manage the schema. bindValues copies an entity's seven fields into the 1-based parameters of a
 * prepared statement, and readEntity copies a cursor row back, starting at a column the caller
 * gives. The text ID column is the primary key, so the key methods take the key from entity.id or
 * from the ID column, and SQLite's own row id plays no part.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPATIAL_BEAN" (SpatialBean); column order is the same in Properties, createTable, bindValues and readEntity.
 */
public class SpatialBeanDao extends AbstractDao<SpatialBean, String> {

    public static final String TABLENAME = "SPATIAL_BEAN";

    /**
     * The first argument is the column's zero-based position, and it matches the cursor offsets
     * used in readEntity; only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Createtime = new Property(4, String.class, "createtime", false, "CREATETIME");
        /**
         * This is a primitive int, so it can never hold null. That is why the ORDER column is
         * declared NOT NULL, and why bindValues and readEntity skip the null checks that the
         * string fields get.
         */
        public final static Property Order = new Property(5, int.class, "order", false, "ORDER");
        public final static Property PageNum = new Property(6, String.class, "pageNum", false, "PAGE_NUM");
    }

    public SpatialBeanDao(DaoConfig config) {
        super(config);
    }

    public SpatialBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is double-quoted, which is what lets ORDER, an SQL keyword, serve as a column
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY," +
                "\"USERID\" TEXT," +
                "\"USERNAME\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"CREATETIME\" TEXT," +
                "\"ORDER\" INTEGER NOT NULL," +
                "\"PAGE_NUM\" TEXT" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialBean entity) {
        // Parameters left unbound are NULL, so clearing first makes a null field store NULL
        // instead of a value left over from the previous entity bound to this statement.
        stmt.clearBindings();
        String vId = entity.id;
        if (vId != null) {
            stmt.bindString(1, vId);
        }
        String vUserid = entity.userid;
        if (vUserid != null) {
            stmt.bindString(2, vUserid);
        }
        String vUsername = entity.username;
        if (vUsername != null) {
            stmt.bindString(3, vUsername);
        }
        String vContent = entity.content;
        if (vContent != null) {
            stmt.bindString(4, vContent);
        }
        String vCreatetime = entity.createtime;
        if (vCreatetime != null) {
            stmt.bindString(5, vCreatetime);
        }
        stmt.bindLong(6, entity.order);
        String vPageNum = entity.pageNum;
        if (vPageNum != null) {
            stmt.bindString(7, vPageNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialBean entity) {
        // Wraps the platform statement so that the null-skipping binding logic lives in a single
        // overload.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SpatialBean readEntity(Cursor cursor, int offset) {
        SpatialBean entity = new SpatialBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SpatialBean entity, int offset) {
        // offset is the first column of this entity within the row; with offset 3, id comes from
        // column 3 and pageNum from column 9.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.userid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.username = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.createtime = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.order = cursor.getInt(offset + 5);
        entity.pageNum = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final String updateKeyAfterInsert(SpatialBean entity, long rowId) {
        // The key is the string id set by the caller, so the rowId that SQLite assigns is ignored;
        // an entity inserted with a null id keeps a null key.
        return entity.id;
    }

    @Override
    public String getKey(SpatialBean entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SpatialBean entity) {
        // Unlike getKey, this dereferences entity without a null check, so a null entity throws
        // NullPointerException.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
