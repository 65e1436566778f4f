/*
 * Reads and writes MyChannel objects in the MY_CHANNEL table for greenDAO. createTable and
 * dropTable manage the table. bindValues copies an entity's fields into a prepared statement, and
 * readEntity copies a cursor row back; both walk the columns in one fixed order. A column's bind
 * index is its Property ordinal plus one, and its cursor column is the row offset plus the
 * ordinal. The Long _id is the key and is filled in from the new row id once an insert finishes.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_CHANNEL" (MyChannel); column order is the same in Properties, createTable, bindValues and readEntity.
 */
public class MyChannelDao extends AbstractDao<MyChannel, Long> {

    public static final String TABLENAME = "MY_CHANNEL";

    /**
     * There are two id-like properties. _id is the Long primary key, while Id is an ordinary
     * String column named ID with no key role.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logourl = new Property(3, String.class, "logourl", false, "LOGOURL");
        public final static Property Logosize = new Property(4, String.class, "logosize", false, "LOGOSIZE");
        public final static Property Appportalurl = new Property(5, String.class, "appportalurl", false, "APPPORTALURL");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        /**
         * Appseq, ChannelType, Defcommon, IsFix and ResId are int, so their columns are NOT NULL
         * and they never come back as null.
         */
        public final static Property Appseq = new Property(7, int.class, "appseq", false, "APPSEQ");
        public final static Property CategoryName = new Property(8, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Categorys = new Property(9, String.class, "categorys", false, "CATEGORYS");
        public final static Property ChannelType = new Property(10, int.class, "channelType", false, "CHANNEL_TYPE");
        public final static Property Isdefault = new Property(11, String.class, "isdefault", false, "ISDEFAULT");
        public final static Property Istop = new Property(12, String.class, "istop", false, "ISTOP");
        public final static Property Orgaid = new Property(13, String.class, "orgaid", false, "ORGAID");
        public final static Property PersonClassify = new Property(14, String.class, "personClassify", false, "PERSON_CLASSIFY");
        public final static Property Platformcode = new Property(15, String.class, "platformcode", false, "PLATFORMCODE");
        public final static Property Strategyid = new Property(16, String.class, "strategyid", false, "STRATEGYID");
        public final static Property Defcommon = new Property(17, int.class, "defcommon", false, "DEFCOMMON");
        public final static Property IsFix = new Property(18, int.class, "isFix", false, "IS_FIX");
        public final static Property ResId = new Property(19, int.class, "resId", false, "RES_ID");
    }

    public MyChannelDao(DaoConfig config) {
        super(config);
    }

    public MyChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS. With it set to true, calling this on a database that
        // already has MY_CHANNEL is harmless; with it false, that call is an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite picks an id above the
        // current largest one. It may hand that id out again after the row holding the largest id
        // is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_CHANNEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"LOGOURL\" TEXT," +
                "\"LOGOSIZE\" TEXT," +
                "\"APPPORTALURL\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"APPSEQ\" INTEGER NOT NULL," +
                "\"CATEGORY_NAME\" TEXT," +
                "\"CATEGORYS\" TEXT," +
                "\"CHANNEL_TYPE\" INTEGER NOT NULL," +
                "\"ISDEFAULT\" TEXT," +
                "\"ISTOP\" TEXT," +
                "\"ORGAID\" TEXT," +
                "\"PERSON_CLASSIFY\" TEXT," +
                "\"PLATFORMCODE\" TEXT," +
                "\"STRATEGYID\" TEXT," +
                "\"DEFCOMMON\" INTEGER NOT NULL," +
                "\"IS_FIX\" INTEGER NOT NULL," +
                "\"RES_ID\" INTEGER NOT NULL" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table together with all its rows; ifExists decides whether a missing table
        // counts as an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyChannel entity) {
        // Statements are reused between rows. Without clearing, a field skipped because it is null
        // would be written with the value bound for the previous channel.
        stmt.clearBindings();
        Long v_id = entity._id;
        // Leaving a null _id unbound inserts NULL, which SQLite replaces with a new row id.
        if (v_id != null) {
            stmt.bindLong(1, v_id);
        }
        String vId = entity.id;
        if (vId != null) {
            // The String field id goes to index 2 (ordinal 1); this is the text ID column, not the
            // key.
            stmt.bindString(2, vId);
        }
        String vName = entity.name;
        if (vName != null) {
            stmt.bindString(3, vName);
        }
        String vLogourl = entity.logourl;
        if (vLogourl != null) {
            stmt.bindString(4, vLogourl);
        }
        String vLogosize = entity.logosize;
        if (vLogosize != null) {
            stmt.bindString(5, vLogosize);
        }
        String vAppportalurl = entity.appportalurl;
        if (vAppportalurl != null) {
            stmt.bindString(6, vAppportalurl);
        }
        String vContent = entity.content;
        if (vContent != null) {
            stmt.bindString(7, vContent);
        }
        // appseq is bound unconditionally because an int cannot be null; its ordinal 7 gives index
        // 8.
        stmt.bindLong(8, entity.appseq);
        String vCategoryName = entity.categoryName;
        if (vCategoryName != null) {
            stmt.bindString(9, vCategoryName);
        }
        String vCategorys = entity.categorys;
        if (vCategorys != null) {
            stmt.bindString(10, vCategorys);
        }
        // channelType is ordinal 10, so it binds at index 11. The remaining ints, defcommon, isFix
        // and resId, take the last three indexes, 18 to 20.
        stmt.bindLong(11, entity.channelType);
        String vIsdefault = entity.isdefault;
        if (vIsdefault != null) {
            stmt.bindString(12, vIsdefault);
        }
        String vIstop = entity.istop;
        if (vIstop != null) {
            stmt.bindString(13, vIstop);
        }
        String vOrgaid = entity.orgaid;
        if (vOrgaid != null) {
            stmt.bindString(14, vOrgaid);
        }
        String vPersonClassify = entity.personClassify;
        if (vPersonClassify != null) {
            stmt.bindString(15, vPersonClassify);
        }
        String vPlatformcode = entity.platformcode;
        if (vPlatformcode != null) {
            stmt.bindString(16, vPlatformcode);
        }
        String vStrategyid = entity.strategyid;
        if (vStrategyid != null) {
            stmt.bindString(17, vStrategyid);
        }
        stmt.bindLong(18, entity.defcommon);
        stmt.bindLong(19, entity.isFix);
        stmt.bindLong(20, entity.resId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyChannel entity) {
        // Adapts a raw SQLiteStatement to greenDAO's statement interface, so both paths share one
        // binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for an unsaved row. offset is the cursor column of _id, which moves when
        // other columns come before this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyChannel readEntity(Cursor cursor, int offset) {
        // Delegates to the filling overload, so a new MyChannel and an existing one are read by
        // the same code.
        MyChannel entity = new MyChannel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyChannel entity, int offset) {
        // Columns that may hold NULL are tested with isNull because getLong and getInt return 0
        // for NULL; without the test, a missing key would read as 0.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.logourl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.logosize = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.appportalurl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.content = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        // int columns skip the test because they are NOT NULL. For example, at offset 3, appseq is
        // read from column 10 and resId from column 22.
        entity.appseq = cursor.getInt(offset + 7);
        entity.categoryName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.categorys = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.channelType = cursor.getInt(offset + 10);
        entity.isdefault = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.istop = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.orgaid = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.personClassify = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.platformcode = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.strategyid = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.defcommon = cursor.getInt(offset + 17);
        entity.isFix = cursor.getInt(offset + 18);
        entity.resId = cursor.getInt(offset + 19);
    }

    @Override
    protected final Long updateKeyAfterInsert(MyChannel entity, long rowId) {
        // Stores the assigned row id on the entity, so later updates and deletes address the right
        // row.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MyChannel entity) {
        // Accepts a null entity and returns null for it.
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(MyChannel entity) {
        // Needs a non-null entity. It returns true once an id is set, either by an insert or by
        // reading the row.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks MyChannel as updatable, so greenDAO permits update calls keyed by _id.
        return true;
    }
}
