/*
 * Maps ConversationListBean objects to rows of the t_conversation_list table for greenDAO, using
 * the conversationKey string as the key. Each Properties ordinal is the column's position in
 * createTable, one less than its bind index, and its offset in the readers, so all of these must
 * change together. Entities are written through bindValues and rebuilt from cursor rows by
 * readEntity, while readKey extracts the key alone.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_conversation_list".
*/
public class ConversationListBeanDao extends AbstractDao<ConversationListBean, String> {

    /**
     * Repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "t_conversation_list";

    /**
     * Properties of entity ConversationListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ConversationKey = new Property(0, String.class, "conversationKey", true, "CONVERSATION_KEY");
        /**
         * type is an int stored in an INTEGER column; it is bound as a long and read back with
         * getInt.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property LastMsgTime = new Property(2, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        /**
         * The three boolean properties disturb, top and altMsg are each stored as INTEGER 1 or 0.
         */
        public final static Property Disturb = new Property(3, boolean.class, "disturb", false, "DISTURB");
        public final static Property Top = new Property(4, boolean.class, "top", false, "TOP");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        /**
         * Primitive long, so the column is NOT NULL and holds 0 when unset.
         */
        public final static Property TopTime = new Property(6, long.class, "topTime", false, "TOP_TIME");
        public final static Property AltMsg = new Property(7, boolean.class, "altMsg", false, "ALT_MSG");
    }


    public ConversationListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so repeated calls
        // do not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Among the non-key columns, only DATA may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_conversation_list\" (" +
                "\"CONVERSATION_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: conversationKey
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 2: lastMsgTime
                "\"DISTURB\" INTEGER NOT NULL ," + // 3: disturb
                "\"TOP\" INTEGER NOT NULL ," + // 4: top
                "\"DATA\" TEXT," + // 5: data
                "\"TOP_TIME\" INTEGER NOT NULL ," + // 6: topTime
                "\"ALT_MSG\" INTEGER NOT NULL );"); // 7: altMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_conversation_list\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationListBean entity) {
        // Clearing first matters because the statement is reused; a null key or data string is
        // skipped and so stays NULL, and a null key then fails the primary key's NOT NULL
        // constraint.
        stmt.clearBindings();
 
        String conversationKey = entity.getConversationKey();
        if (conversationKey != null) {
            stmt.bindString(1, conversationKey);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getLastMsgTime());
        // For example, top true with disturb false binds 0 at index 4 and 1 at index 5.
        stmt.bindLong(4, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(5, entity.getTop() ? 1L: 0L);
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getTopTime());
        stmt.bindLong(8, entity.getAltMsg() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationListBean entity) {
        // Must mirror the DatabaseStatement overload exactly; this one serves the raw Android
        // SQLiteStatement.
        stmt.clearBindings();
 
        String conversationKey = entity.getConversationKey();
        if (conversationKey != null) {
            stmt.bindString(1, conversationKey);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getLastMsgTime());
        stmt.bindLong(4, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(5, entity.getTop() ? 1L: 0L);
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getTopTime());
        stmt.bindLong(8, entity.getAltMsg() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConversationListBean readEntity(Cursor cursor, int offset) {
        // Values are read at offset plus ordinal, so with offset 0 altMsg comes from column 7; the
        // boolean reads treat any nonzero value as true.
        ConversationListBean entity = new ConversationListBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // conversationKey
            cursor.getInt(offset + 1), // type
            cursor.getLong(offset + 2), // lastMsgTime
            cursor.getShort(offset + 3) != 0, // disturb
            cursor.getShort(offset + 4) != 0, // top
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.getLong(offset + 6), // topTime
            cursor.getShort(offset + 7) != 0 // altMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationListBean entity, int offset) {
        // Overwrites every field of an existing instance, using the same mapping as the
        // constructing overload.
        entity.setConversationKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setLastMsgTime(cursor.getLong(offset + 2));
        entity.setDisturb(cursor.getShort(offset + 3) != 0);
        entity.setTop(cursor.getShort(offset + 4) != 0);
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopTime(cursor.getLong(offset + 6));
        entity.setAltMsg(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(ConversationListBean entity, long rowId) {
        // The key is supplied by the caller rather than generated by SQLite, so rowId is not used.
        return entity.getConversationKey();
    }
    
    @Override
    public String getKey(ConversationListBean entity) {
        if(entity != null) {
            return entity.getConversationKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationListBean entity) {
        // Dereferences entity without a null check, unlike getKey.
        return entity.getConversationKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update stored entities in place through the setter-based readEntity.
        return true;
    }
    
}
