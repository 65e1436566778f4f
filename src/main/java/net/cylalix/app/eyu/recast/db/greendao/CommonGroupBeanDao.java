/*
 * Maps CommonGroupBean objects to rows of the t_common_group SQLite table for greenDAO's
 * AbstractDao, using the group id string as the key. Four places describe the same 14-column
 * layout: the Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * both bindValues overloads, and the cursor offsets in readKey and readEntity. A column that is
 * added or moved must therefore be changed in all of them together. Writes go from the entity
 * through bindValues into a prepared statement, and reads go from a cursor row through readEntity,
 * with readKey pulling out just the key.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_common_group".
*/
public class CommonGroupBeanDao extends AbstractDao<CommonGroupBean, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "t_common_group";

    /**
     * Properties of entity CommonGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it equals the value added to offset in
         * readEntity and is one less than the bind index in bindValues. Only this property is
         * flagged as the primary key.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        /**
         * Declared boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsDisturb = new Property(2, boolean.class, "isDisturb", false, "IS_DISTURB");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property OwnerName = new Property(5, String.class, "ownerName", false, "OWNER_NAME");
        public final static Property GroupType = new Property(6, String.class, "groupType", false, "GROUP_TYPE");
        /**
         * Primitive long, so the column is NOT NULL and an unset value is written as 0, not NULL.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Announcement = new Property(8, String.class, "announcement", false, "ANNOUNCEMENT");
        public final static Property LastMsgTime = new Property(9, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property Members = new Property(10, String.class, "members", false, "MEMBERS");
        public final static Property LastMsg = new Property(11, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastMsgId = new Property(12, long.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property Count = new Property(13, long.class, "count", false, "COUNT");
    }


    public CommonGroupBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the owning DaoSession to AbstractDao.
     */
    public CommonGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "t_common_group",
        // so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String columns are nullable except GROUP_ID; every numeric and boolean column is NOT
        // NULL because the entity holds them as primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"t_common_group\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"IS_DISTURB\" INTEGER NOT NULL ," + // 2: isDisturb
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"OWNER\" TEXT," + // 4: owner
                "\"OWNER_NAME\" TEXT," + // 5: ownerName
                "\"GROUP_TYPE\" TEXT," + // 6: groupType
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"ANNOUNCEMENT\" TEXT," + // 8: announcement
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 9: lastMsgTime
                "\"MEMBERS\" TEXT," + // 10: members
                "\"LAST_MSG\" TEXT," + // 11: lastMsg
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 12: lastMsgId
                "\"COUNT\" INTEGER NOT NULL );"); // 13: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_common_group\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonGroupBean entity) {
        // Statements are reused across rows, so old bindings are cleared first; a null string
        // below is then simply left unbound and its parameter stays NULL.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        // A null groupId leaves parameter 1 NULL, which the NOT NULL primary key rejects, so an
        // insert needs a non-null id.
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        // Booleans are encoded as 1 or 0; for example isDisturb true binds 1 at index 3, which is
        // ordinal 2 plus one.
        stmt.bindLong(3, entity.getIsDisturb() ? 1L: 0L);
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(6, ownerName);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(7, groupType);
        }
        // Primitive longs are always bound, so a zero is stored as 0 and never as NULL.
        stmt.bindLong(8, entity.getCreateTime());
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(9, announcement);
        }
        stmt.bindLong(10, entity.getLastMsgTime());
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(11, members);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(12, lastMsg);
        }
        stmt.bindLong(13, entity.getLastMsgId());
        stmt.bindLong(14, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonGroupBean entity) {
        // Performs the same binding as the DatabaseStatement overload, but for the raw Android
        // SQLiteStatement; the two must stay in step.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getIsDisturb() ? 1L: 0L);
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(6, ownerName);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(7, groupType);
        }
        stmt.bindLong(8, entity.getCreateTime());
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(9, announcement);
        }
        stmt.bindLong(10, entity.getLastMsgTime());
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(11, members);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(12, lastMsg);
        }
        stmt.bindLong(13, entity.getLastMsgId());
        stmt.bindLong(14, entity.getCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this entity's columns; offset is where those
        // columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommonGroupBean readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal; with offset 3, createTime (ordinal 7)
        // comes from cursor column 10. Nullable strings are checked with isNull so a SQL NULL
        // becomes Java null.
        CommonGroupBean entity = new CommonGroupBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.getShort(offset + 2) != 0, // isDisturb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ownerName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupType
            cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // announcement
            cursor.getLong(offset + 9), // lastMsgTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // members
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastMsg
            cursor.getLong(offset + 12), // lastMsgId
            cursor.getLong(offset + 13) // count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommonGroupBean entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructing
        // overload; keep the two in step.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDisturb(cursor.getShort(offset + 2) != 0);
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwnerName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setAnnouncement(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMsgTime(cursor.getLong(offset + 9));
        entity.setMembers(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastMsg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastMsgId(cursor.getLong(offset + 12));
        entity.setCount(cursor.getLong(offset + 13));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CommonGroupBean entity, long rowId) {
        // The key is the caller-supplied group id rather than SQLite's rowid, so rowId is ignored
        // and the id already on the entity is returned.
        return entity.getGroupId();
    }
    
    @Override
    public String getKey(CommonGroupBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommonGroupBean entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be null; an entity with
        // a null group id counts as having no key.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh entities in place, which depends on the
        // setters used by the three-argument readEntity.
        return true;
    }
    
}
