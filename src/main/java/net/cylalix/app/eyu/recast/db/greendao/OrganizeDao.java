/*
 * Maps Organize objects to and from rows of a fifteen-column SQLite table for greenDAO's
 * AbstractDao. The positions in Properties, in the CREATE TABLE column list, in the bindValues
 * parameter indexes (position plus one) and in the readEntity cursor offsets all follow one order,
 * so a change to one must be made in all four. Strings are stored as nullable TEXT. Booleans are
 * stored as 0/1 INTEGER. The table has no key column, so each key hook returns null or false.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.Organize;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Void because no column is marked as a primary key.
 */
public class OrganizeDao extends AbstractDao<Organize, Void> {
    public OrganizeDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class along with the config.
     */
    public OrganizeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The first argument is the column position and must match the bind index minus one and the
     * cursor offset: ParentId is 8, binds at index 9, and is read at offset + 8. The false
     * argument means no property is a primary key.
     */
    public static class Properties {
        public static final Property OrganizeId = new Property(0, String.class, "organizeId", false, "ORGANIZE_ID");
        public static final Property HistoryId = new Property(1, Long.TYPE, "historyId", false, "HISTORY_ID");
        public static final Property OrganizeName = new Property(2, String.class, "organizeName", false, "ORGANIZE_NAME");
        public static final Property Choose = new Property(3, Boolean.TYPE, "choose", false, "CHOOSE");
        public static final Property OrganizeNumber = new Property(4, String.class, "organizeNumber", false, "ORGANIZE_NUMBER");
        public static final Property OrganChooseNum = new Property(5, Integer.TYPE, "organChooseNum", false, "ORGAN_CHOOSE_NUM");
        public static final Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        public static final Property IsSelected = new Property(7, Integer.TYPE, "isSelected", false, "IS_SELECTED");
        public static final Property ParentId = new Property(8, String.class, "parentId", false, "PARENT_ID");
        public static final Property ParentName = new Property(9, String.class, "parentName", false, "PARENT_NAME");
        public static final Property OrganizeType = new Property(10, Integer.TYPE, "organizeType", false, "ORGANIZE_TYPE");
        public static final Property IsClass = new Property(11, Boolean.TYPE, "isClass", false, "IS_CLASS");
        public static final Property IsPerson = new Property(12, Boolean.TYPE, "isPerson", false, "IS_PERSON");
        public static final Property IsLabel = new Property(13, Boolean.TYPE, "isLabel", false, "IS_LABEL");
        public static final Property Zimu = new Property(14, String.class, "zimu", false, "ZIMU");
    }

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ORGANIZE";

    /**
     * When ifNotExists is true, IF NOT EXISTS is added, so calling this on an existing table does
     * not fail. Columns backed by primitive fields are NOT NULL, while TEXT columns accept NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ORGANIZE\" (\"ORGANIZE_ID\" TEXT,\"HISTORY_ID\" INTEGER NOT NULL ,\"ORGANIZE_NAME\" TEXT,\"CHOOSE\" INTEGER NOT NULL ,\"ORGANIZE_NUMBER\" TEXT,\"ORGAN_CHOOSE_NUM\" INTEGER NOT NULL ,\"USER_TYPE\" TEXT,\"IS_SELECTED\" INTEGER NOT NULL ,\"PARENT_ID\" TEXT,\"PARENT_NAME\" TEXT,\"ORGANIZE_TYPE\" INTEGER NOT NULL ,\"IS_CLASS\" INTEGER NOT NULL ,\"IS_PERSON\" INTEGER NOT NULL ,\"IS_LABEL\" INTEGER NOT NULL ,\"ZIMU\" TEXT);");
    }

    /**
     * When ifExists is true, IF EXISTS is added, so dropping a missing table does not fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZE\"";
        db.execSQL(sql);
    }

    /**
     * Clearing the bindings first matters when a statement is reused. A null string is simply not
     * bound, so SQLite reads it as NULL instead of the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Organize entity) {
        stmt.clearBindings();
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(1, organizeId);
        }
        stmt.bindLong(2, entity.getHistoryId());
        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(3, organizeName);
        }
        // Booleans become integers: true binds 1 and false binds 0, which fits the NOT NULL
        // INTEGER column.
        stmt.bindLong(4, entity.getChoose() ? 1L: 0L);
        String organizeNumber = entity.getOrganizeNumber();
        if (organizeNumber != null) {
            stmt.bindString(5, organizeNumber);
        }
        stmt.bindLong(6, entity.getOrganChooseNum());
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getIsSelected());
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(9, parentId);
        }
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(10, parentName);
        }
        stmt.bindLong(11, entity.getOrganizeType());
        stmt.bindLong(12, entity.getIsClass() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsPerson() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsLabel() ? 1L: 0L);
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(15, zimu);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload for Android's own statement type. The
     * two must keep identical index order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Organize entity) {
        stmt.clearBindings();
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(1, organizeId);
        }
        stmt.bindLong(2, entity.getHistoryId());
        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(3, organizeName);
        }
        stmt.bindLong(4, entity.getChoose() ? 1L: 0L);
        String organizeNumber = entity.getOrganizeNumber();
        if (organizeNumber != null) {
            stmt.bindString(5, organizeNumber);
        }
        stmt.bindLong(6, entity.getOrganChooseNum());
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getIsSelected());
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(9, parentId);
        }
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(10, parentName);
        }
        stmt.bindLong(11, entity.getOrganizeType());
        stmt.bindLong(12, entity.getIsClass() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsPerson() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsLabel() ? 1L: 0L);
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(15, zimu);
        }
    }

    /**
     * There is no key column to read, so no key comes back.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Organize readEntity(Cursor cursor, int offset) {
        // Reads property i from column offset + i, so a row that starts partway through the cursor
        // still lines up. NULL text becomes null. A boolean is true for any nonzero stored value,
        // so a stored 1 gives true.
        Organize entity = new Organize( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // organizeId
            cursor.getLong(offset + 1), // historyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // organizeName
            cursor.getShort(offset + 3) != 0, // choose
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // organizeNumber
            cursor.getInt(offset + 5), // organChooseNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userType
            cursor.getInt(offset + 7), // isSelected
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // parentId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parentName
            cursor.getInt(offset + 10), // organizeType
            cursor.getShort(offset + 11) != 0, // isClass
            cursor.getShort(offset + 12) != 0, // isPerson
            cursor.getShort(offset + 13) != 0, // isLabel
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // zimu
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place, using the same offsets and conversions as the
     * constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, Organize entity, int offset) {
        entity.setOrganizeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHistoryId(cursor.getLong(offset + 1));
        entity.setOrganizeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChoose(cursor.getShort(offset + 3) != 0);
        entity.setOrganizeNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrganChooseNum(cursor.getInt(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSelected(cursor.getInt(offset + 7));
        entity.setParentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrganizeType(cursor.getInt(offset + 10));
        entity.setIsClass(cursor.getShort(offset + 11) != 0);
        entity.setIsPerson(cursor.getShort(offset + 12) != 0);
        entity.setIsLabel(cursor.getShort(offset + 13) != 0);
        entity.setZimu(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /**
     * The SQLite row id from the insert is not copied into the entity, because there is no key
     * field to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(Organize entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(Organize entity) {
        return null;
    }

    /**
     * Reports that no entity has a key, since the table defines none.
     */
    @Override
    public boolean hasKey(Organize entity) {
        return false;
    }

    /**
     * Returns true, telling the base class that entities of this type may be changed after
     * loading.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
