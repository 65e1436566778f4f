/*
 * Maps Goods objects to rows of the GOODS table for greenDAO. The code creates and drops the
 * table, binds an entity's fields into an insert or update statement, and fills an entity from a
 * cursor row. Each column has three positions that must agree: its Property ordinal, its cursor
 * column counted from the row offset (the same number), and its bind index (one higher, because
 * statement parameters count from 1). After an insert, greenDAO hands the new row id to
 * updateKeyAfterInsert, which stores it back in the entity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GOODS" (Goods); column order is the same in Properties, createTable, bindValues and readEntity.
 */
public class GoodsDao extends AbstractDao<Goods, Long> {

    public static final String TABLENAME = "GOODS";

    /**
     * Each Property records the ordinal, Java type, field name, whether it is the primary key, and
     * the column name; greenDAO queries use these to name columns.
     */
    public static class Properties {
        /**
         * The only property marked as primary key. It is a Long so that null can mean the entity
         * has not been inserted yet.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ItemId = new Property(1, String.class, "itemId", false, "ITEM_ID");
        public final static Property BusinessId = new Property(2, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property PlatformCode = new Property(3, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property UserPlatformCode = new Property(4, String.class, "userPlatformCode", false, "USER_PLATFORM_CODE");
        public final static Property Source = new Property(5, String.class, "source", false, "SOURCE");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property ResType = new Property(7, String.class, "resType", false, "RES_TYPE");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(9, String.class, "author", false, "AUTHOR");
        public final static Property AuthorId = new Property(10, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property ResPreviewUrl = new Property(11, String.class, "resPreviewUrl", false, "RES_PREVIEW_URL");
        public final static Property ResPlayUrl = new Property(12, String.class, "resPlayUrl", false, "RES_PLAY_URL");
        /**
         * Properties typed int map to NOT NULL INTEGER columns and are written and read without a
         * null check. The other four such properties are flag, videoFlag, pos and pageNum.
         */
        public final static Property ResViewCount = new Property(13, int.class, "resViewCount", false, "RES_VIEW_COUNT");
        public final static Property CreateDatetime = new Property(14, String.class, "createDatetime", false, "CREATE_DATETIME");
        public final static Property Flag = new Property(15, int.class, "flag", false, "FLAG");
        public final static Property VideoFlag = new Property(16, int.class, "videoFlag", false, "VIDEO_FLAG");
        public final static Property Pos = new Property(17, int.class, "pos", false, "POS");
        public final static Property PageNum = new Property(18, int.class, "pageNum", false, "PAGE_NUM");
    }

    public GoodsDao(DaoConfig config) {
        super(config);
    }

    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing GOODS table leaves the table and
        // its rows untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so the ids of
        // deleted rows are never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ITEM_ID\" TEXT," +
                "\"BUSINESS_ID\" TEXT," +
                "\"PLATFORM_CODE\" TEXT," +
                "\"USER_PLATFORM_CODE\" TEXT," +
                "\"SOURCE\" TEXT," +
                "\"CATEGORY\" TEXT," +
                "\"RES_TYPE\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"AUTHOR\" TEXT," +
                "\"AUTHOR_ID\" TEXT," +
                "\"RES_PREVIEW_URL\" TEXT," +
                "\"RES_PLAY_URL\" TEXT," +
                "\"RES_VIEW_COUNT\" INTEGER NOT NULL," +
                "\"CREATE_DATETIME\" TEXT," +
                "\"FLAG\" INTEGER NOT NULL," +
                "\"VIDEO_FLAG\" INTEGER NOT NULL," +
                "\"POS\" INTEGER NOT NULL," +
                "\"PAGE_NUM\" INTEGER NOT NULL" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Goods entity) {
        // greenDAO reuses prepared statements, and a skipped bind keeps the previous value.
        // Clearing first turns every skipped null field into SQL NULL instead of the last entity's
        // value.
        stmt.clearBindings();
        Long v_id = entity._id;
        // A null key is left unbound, so the insert writes NULL for _id and SQLite assigns the
        // next id itself.
        if (v_id != null) {
            stmt.bindLong(1, v_id);
        }
        String vItemId = entity.itemId;
        if (vItemId != null) {
            // Ordinal 1 binds at index 2. Each String field below follows the same pattern: index
            // = ordinal + 1, and null values are skipped.
            stmt.bindString(2, vItemId);
        }
        String vBusinessId = entity.businessId;
        if (vBusinessId != null) {
            stmt.bindString(3, vBusinessId);
        }
        String vPlatformCode = entity.platformCode;
        if (vPlatformCode != null) {
            stmt.bindString(4, vPlatformCode);
        }
        String vUserPlatformCode = entity.userPlatformCode;
        if (vUserPlatformCode != null) {
            stmt.bindString(5, vUserPlatformCode);
        }
        String vSource = entity.source;
        if (vSource != null) {
            stmt.bindString(6, vSource);
        }
        String vCategory = entity.category;
        if (vCategory != null) {
            stmt.bindString(7, vCategory);
        }
        String vResType = entity.resType;
        if (vResType != null) {
            stmt.bindString(8, vResType);
        }
        String vTitle = entity.title;
        if (vTitle != null) {
            stmt.bindString(9, vTitle);
        }
        String vAuthor = entity.author;
        if (vAuthor != null) {
            stmt.bindString(10, vAuthor);
        }
        String vAuthorId = entity.authorId;
        if (vAuthorId != null) {
            stmt.bindString(11, vAuthorId);
        }
        String vResPreviewUrl = entity.resPreviewUrl;
        if (vResPreviewUrl != null) {
            stmt.bindString(12, vResPreviewUrl);
        }
        String vResPlayUrl = entity.resPlayUrl;
        if (vResPlayUrl != null) {
            stmt.bindString(13, vResPlayUrl);
        }
        // int fields cannot be null and are widened to long for bindLong; resViewCount is ordinal
        // 13, so it binds at index 14.
        stmt.bindLong(14, entity.resViewCount);
        String vCreateDatetime = entity.createDatetime;
        if (vCreateDatetime != null) {
            stmt.bindString(15, vCreateDatetime);
        }
        stmt.bindLong(16, entity.flag);
        stmt.bindLong(17, entity.videoFlag);
        stmt.bindLong(18, entity.pos);
        stmt.bindLong(19, entity.pageNum);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Goods entity) {
        // This overload wraps the raw statement and reuses the binding above, so both overloads
        // bind the same columns.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is the cursor column where this entity's columns
        // begin, which is non-zero when other columns come first, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Builds an empty Goods and fills it through the three-argument readEntity, so all column
        // reading lives in one place.
        Goods entity = new Goods();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // isNull is checked first because Cursor.getLong returns 0 for a NULL column, which would
        // turn an unsaved key into id 0.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.businessId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.platformCode = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userPlatformCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.source = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.category = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.resType = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.title = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.author = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.authorId = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.resPreviewUrl = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.resPlayUrl = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        // NOT NULL int columns are read directly with getInt. For example, with offset 0
        // resViewCount comes from column 13 and pageNum from column 18.
        entity.resViewCount = cursor.getInt(offset + 13);
        entity.createDatetime = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.flag = cursor.getInt(offset + 15);
        entity.videoFlag = cursor.getInt(offset + 16);
        entity.pos = cursor.getInt(offset + 17);
        entity.pageNum = cursor.getInt(offset + 18);
    }

    @Override
    protected final Long updateKeyAfterInsert(Goods entity, long rowId) {
        // Writes the id SQLite assigned into the entity, so a later update or delete finds this
        // row.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Goods entity) {
        // Accepts a null entity and returns null for it; it also returns null for an entity not
        // inserted yet.
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(Goods entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO's update methods write Goods rows back by key.
        return true;
    }
}
