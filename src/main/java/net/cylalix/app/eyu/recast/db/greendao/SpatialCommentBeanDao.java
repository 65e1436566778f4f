/*
 * Persists SpatialCommentBean objects with greenDAO in a table of five text columns, keyed by the
 * string ID. The static createTable and dropTable calls set up or remove the table. bindValues
 * writes an entity into a prepared statement for writes, and the readEntity overloads rebuild
 * entities from query cursors. The key methods never use SQLite's row id: they take the key from
 * entity.id or from the first column.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPATIAL_COMMENT_BEAN" (SpatialCommentBean); column order is the same in Properties, createTable, bindValues and readEntity.
 */
public class SpatialCommentBeanDao extends AbstractDao<SpatialCommentBean, String> {

    public static final String TABLENAME = "SPATIAL_COMMENT_BEAN";

    public static class Properties {
        /**
         * The ordinal arguments 0 to 4 are the same numbers readEntity adds to its offset when
         * reading each column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TabId = new Property(1, String.class, "tabId", false, "TAB_ID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }

    public SpatialCommentBeanDao(DaoConfig config) {
        super(config);
    }

    public SpatialCommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false this is a plain CREATE TABLE, which fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_COMMENT_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY," +
                "\"TAB_ID\" TEXT," +
                "\"USERID\" TEXT," +
                "\"USERNAME\" TEXT," +
                "\"CONTENT\" TEXT" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_COMMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialCommentBean entity) {
        // Resets every parameter to NULL first, so a field skipped below cannot inherit the
        // previous entity's value on a reused statement.
        stmt.clearBindings();
        String vId = entity.id;
        // A null field is skipped and its parameter stays NULL; for example, a comment whose tabId
        // is null is stored with TAB_ID NULL.
        if (vId != null) {
            stmt.bindString(1, vId);
        }
        String vTabId = entity.tabId;
        if (vTabId != null) {
            stmt.bindString(2, vTabId);
        }
        String vUserid = entity.userid;
        if (vUserid != null) {
            stmt.bindString(3, vUserid);
        }
        String vUsername = entity.username;
        if (vUsername != null) {
            stmt.bindString(4, vUsername);
        }
        String vContent = entity.content;
        if (vContent != null) {
            stmt.bindString(5, vContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialCommentBean entity) {
        // Adapts the platform statement to greenDAO's DatabaseStatement so that both overloads
        // share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column at the given offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SpatialCommentBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and fills it through the three-argument overload, so the column
        // mapping is written only once.
        SpatialCommentBean entity = new SpatialCommentBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SpatialCommentBean entity, int offset) {
        // With offset 0, id is read from column 0 through content at column 4; a larger offset
        // lets these five columns follow other columns in the same cursor row.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.tabId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.username = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.content = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final String updateKeyAfterInsert(SpatialCommentBean entity, long rowId) {
        // rowId is not used because the primary key is the text id the entity already carries.
        return entity.id;
    }

    @Override
    public String getKey(SpatialCommentBean entity) {
        // Returns null for a null entity, whereas hasKey below throws NullPointerException for
        // one.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SpatialCommentBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
