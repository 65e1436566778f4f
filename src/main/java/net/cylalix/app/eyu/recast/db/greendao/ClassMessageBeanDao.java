/*
 * Maps ClassMessageBean objects to rows of the SQLite table t_class_message through greenDAO,
 * keyed by the text column DISCUSSION_ID. Writes go through the two bindValues overloads, which
 * copy the 31 fields into 1-based statement parameters. Reads go through readKey and the two
 * readEntity methods, which take the same fields back from 0-based cursor positions counted from
 * an offset. The Properties ordinals, the column order in createTable, the parameter indexes in
 * both bindValues and the cursor positions in both readEntity methods all follow one shared order,
 * so any added, removed or reordered field must change every one of them together. Booleans are
 * stored as INTEGER 0 or 1, and primitive fields map to NOT NULL columns.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_class_message".
*/
public class ClassMessageBeanDao extends AbstractDao<ClassMessageBean, String> {

    /**
     * The same table name is also written out as a literal inside createTable and dropTable, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "t_class_message";

    /**
     * Properties of entity ClassMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which must equal the column's position in
         * createTable and its cursor position in readEntity; parameter index in bindValues is that
         * ordinal plus one. The true flag marks this column as the primary key, and the last
         * argument is the SQL column name used when queries are built from these properties.
         */
        public final static Property DiscussionId = new Property(0, String.class, "discussionId", true, "DISCUSSION_ID");
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property Disturb = new Property(2, String.class, "disturb", false, "DISTURB");
        /**
         * A boolean property is held in an INTEGER column as 0 or 1; bindValues writes it and
         * readEntity turns any non-zero value back into true.
         */
        public final static Property Expand = new Property(3, boolean.class, "expand", false, "EXPAND");
        public final static Property Close = new Property(4, String.class, "close", false, "CLOSE");
        public final static Property VoicePath = new Property(5, String.class, "voicePath", false, "VOICE_PATH");
        /**
         * Primitive long and int properties have no null state, so their columns are declared NOT
         * NULL and are always bound.
         */
        public final static Property VoiceLength = new Property(6, long.class, "voiceLength", false, "VOICE_LENGTH");
        public final static Property ImageList = new Property(7, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property PublishId = new Property(9, String.class, "publishId", false, "PUBLISH_ID");
        public final static Property OwnerId = new Property(10, String.class, "ownerId", false, "OWNER_ID");
        /**
         * An int property is widened to long when bound and read back with getInt, so values stay
         * within int range on the way back.
         */
        public final static Property MemberNumber = new Property(11, int.class, "memberNumber", false, "MEMBER_NUMBER");
        public final static Property LookNumber = new Property(12, int.class, "lookNumber", false, "LOOK_NUMBER");
        public final static Property ReadNumber = new Property(13, int.class, "readNumber", false, "READ_NUMBER");
        public final static Property MessageCount = new Property(14, long.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property PublishName = new Property(15, String.class, "publishName", false, "PUBLISH_NAME");
        public final static Property ClassId = new Property(16, String.class, "classId", false, "CLASS_ID");
        public final static Property IsOpenDiscussion = new Property(17, String.class, "isOpenDiscussion", false, "IS_OPEN_DISCUSSION");
        public final static Property IsPause = new Property(18, String.class, "isPause", false, "IS_PAUSE");
        public final static Property ScheduledEndTime = new Property(19, String.class, "scheduledEndTime", false, "SCHEDULED_END_TIME");
        public final static Property DiscussionType = new Property(20, String.class, "discussionType", false, "DISCUSSION_TYPE");
        public final static Property MessageTime = new Property(21, long.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property SchoolId = new Property(22, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(23, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property EduClass = new Property(24, String.class, "eduClass", false, "EDU_CLASS");
        public final static Property UnreadCount = new Property(25, long.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property LastMsg = new Property(26, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastMsgId = new Property(27, long.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property Visible = new Property(28, boolean.class, "visible", false, "VISIBLE");
        public final static Property OfflineTime = new Property(29, long.class, "offlineTime", false, "OFFLINE_TIME");
        /**
         * Ordinal 30 is the last, giving 31 columns; a new property would take ordinal 31,
         * parameter index 32 and cursor position offset + 31.
         */
        public final static Property Attachments = new Property(30, String.class, "attachments", false, "ATTACHMENTS");
    }


    /**
     * Builds the DAO from its DaoConfig alone, which carries the database and the table metadata;
     * the second constructor also passes the owning DaoSession on to the superclass.
     */
    public ClassMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ClassMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space inside "IF NOT EXISTS " keeps the concatenated statement valid; with
        // false the empty string yields a plain CREATE TABLE, which fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that bindValues and readEntity depend on. String
        // fields become nullable TEXT columns, while primitive fields become INTEGER NOT NULL, so
        // only the text columns can ever hold NULL besides the key, which is TEXT PRIMARY KEY NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_class_message\" (" +
                "\"DISCUSSION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: discussionId
                "\"SUBJECT\" TEXT," + // 1: subject
                "\"DISTURB\" TEXT," + // 2: disturb
                "\"EXPAND\" INTEGER NOT NULL ," + // 3: expand
                "\"CLOSE\" TEXT," + // 4: close
                "\"VOICE_PATH\" TEXT," + // 5: voicePath
                "\"VOICE_LENGTH\" INTEGER NOT NULL ," + // 6: voiceLength
                "\"IMAGE_LIST\" TEXT," + // 7: imageList
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"PUBLISH_ID\" TEXT," + // 9: publishId
                "\"OWNER_ID\" TEXT," + // 10: ownerId
                "\"MEMBER_NUMBER\" INTEGER NOT NULL ," + // 11: memberNumber
                "\"LOOK_NUMBER\" INTEGER NOT NULL ," + // 12: lookNumber
                "\"READ_NUMBER\" INTEGER NOT NULL ," + // 13: readNumber
                "\"MESSAGE_COUNT\" INTEGER NOT NULL ," + // 14: messageCount
                "\"PUBLISH_NAME\" TEXT," + // 15: publishName
                "\"CLASS_ID\" TEXT," + // 16: classId
                "\"IS_OPEN_DISCUSSION\" TEXT," + // 17: isOpenDiscussion
                "\"IS_PAUSE\" TEXT," + // 18: isPause
                "\"SCHEDULED_END_TIME\" TEXT," + // 19: scheduledEndTime
                "\"DISCUSSION_TYPE\" TEXT," + // 20: discussionType
                "\"MESSAGE_TIME\" INTEGER NOT NULL ," + // 21: messageTime
                "\"SCHOOL_ID\" TEXT," + // 22: schoolId
                "\"SCHOOL_NAME\" TEXT," + // 23: schoolName
                "\"EDU_CLASS\" TEXT," + // 24: eduClass
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 25: unreadCount
                "\"LAST_MSG\" TEXT," + // 26: lastMsg
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 27: lastMsgId
                "\"VISIBLE\" INTEGER NOT NULL ," + // 28: visible
                "\"OFFLINE_TIME\" INTEGER NOT NULL ," + // 29: offlineTime
                "\"ATTACHMENTS\" TEXT);"); // 30: attachments
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement is a plain DROP TABLE, which fails when the table is
        // absent; true makes it a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_class_message\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity. Each field goes to parameter index
     * ordinal + 1 because SQL parameters are 1-based, for example unreadCount with ordinal 25 goes
     * to index 26.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassMessageBean entity) {
        // The statement is reused for many entities, and null strings are skipped instead of
        // bound, so clearing first is what makes a skipped parameter NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        String discussionId = entity.getDiscussionId();
        // An unbound key stays NULL, which the NOT NULL primary key rejects, so discussionId must
        // be set before the entity is written.
        if (discussionId != null) {
            stmt.bindString(1, discussionId);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String disturb = entity.getDisturb();
        if (disturb != null) {
            stmt.bindString(3, disturb);
        }
        // Encodes the boolean as 1 for true and 0 for false, matching the getShort(...) != 0
        // decoding in readEntity.
        stmt.bindLong(4, entity.getExpand() ? 1L: 0L);
 
        String close = entity.getClose();
        if (close != null) {
            stmt.bindString(5, close);
        }
 
        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(6, voicePath);
        }
        // No null check is needed here: a primitive long is always bound, so a field left unset is
        // stored as 0.
        stmt.bindLong(7, entity.getVoiceLength());
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(8, imageList);
        }
        stmt.bindLong(9, entity.getTime());
 
        String publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindString(10, publishId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(11, ownerId);
        }
        // These three int getters are widened to long for bindLong; the column affinity is INTEGER
        // either way.
        stmt.bindLong(12, entity.getMemberNumber());
        stmt.bindLong(13, entity.getLookNumber());
        stmt.bindLong(14, entity.getReadNumber());
        stmt.bindLong(15, entity.getMessageCount());
 
        String publishName = entity.getPublishName();
        if (publishName != null) {
            stmt.bindString(16, publishName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(17, classId);
        }
 
        String isOpenDiscussion = entity.getIsOpenDiscussion();
        if (isOpenDiscussion != null) {
            stmt.bindString(18, isOpenDiscussion);
        }
 
        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(19, isPause);
        }
 
        String scheduledEndTime = entity.getScheduledEndTime();
        if (scheduledEndTime != null) {
            stmt.bindString(20, scheduledEndTime);
        }
 
        String discussionType = entity.getDiscussionType();
        if (discussionType != null) {
            stmt.bindString(21, discussionType);
        }
        stmt.bindLong(22, entity.getMessageTime());
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(23, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(24, schoolName);
        }
 
        String eduClass = entity.getEduClass();
        if (eduClass != null) {
            stmt.bindString(25, eduClass);
        }
        stmt.bindLong(26, entity.getUnreadCount());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(27, lastMsg);
        }
        stmt.bindLong(28, entity.getLastMsgId());
        // Same 1 or 0 encoding as expand, for the ordinal 28 column.
        stmt.bindLong(29, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(30, entity.getOfflineTime());
 
        String attachments = entity.getAttachments();
        if (attachments != null) {
            // Index 31 is the final parameter, ordinal 30 plus one.
            stmt.bindString(31, attachments);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type; the
     * two bodies must stay identical in order and indexes, or rows written by one path would not
     * match the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassMessageBean entity) {
        stmt.clearBindings();
 
        String discussionId = entity.getDiscussionId();
        if (discussionId != null) {
            stmt.bindString(1, discussionId);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String disturb = entity.getDisturb();
        if (disturb != null) {
            stmt.bindString(3, disturb);
        }
        stmt.bindLong(4, entity.getExpand() ? 1L: 0L);
 
        String close = entity.getClose();
        if (close != null) {
            stmt.bindString(5, close);
        }
 
        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(6, voicePath);
        }
        stmt.bindLong(7, entity.getVoiceLength());
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(8, imageList);
        }
        stmt.bindLong(9, entity.getTime());
 
        String publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindString(10, publishId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(11, ownerId);
        }
        stmt.bindLong(12, entity.getMemberNumber());
        stmt.bindLong(13, entity.getLookNumber());
        stmt.bindLong(14, entity.getReadNumber());
        stmt.bindLong(15, entity.getMessageCount());
 
        String publishName = entity.getPublishName();
        if (publishName != null) {
            stmt.bindString(16, publishName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(17, classId);
        }
 
        String isOpenDiscussion = entity.getIsOpenDiscussion();
        if (isOpenDiscussion != null) {
            stmt.bindString(18, isOpenDiscussion);
        }
 
        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(19, isPause);
        }
 
        String scheduledEndTime = entity.getScheduledEndTime();
        if (scheduledEndTime != null) {
            stmt.bindString(20, scheduledEndTime);
        }
 
        String discussionType = entity.getDiscussionType();
        if (discussionType != null) {
            stmt.bindString(21, discussionType);
        }
        stmt.bindLong(22, entity.getMessageTime());
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(23, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(24, schoolName);
        }
 
        String eduClass = entity.getEduClass();
        if (eduClass != null) {
            stmt.bindString(25, eduClass);
        }
        stmt.bindLong(26, entity.getUnreadCount());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(27, lastMsg);
        }
        stmt.bindLong(28, entity.getLastMsgId());
        stmt.bindLong(29, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(30, entity.getOfflineTime());
 
        String attachments = entity.getAttachments();
        if (attachments != null) {
            stmt.bindString(31, attachments);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this DAO's block of columns, so it is read at offset + 0;
        // the offset lets the block start further along a wider row. A NULL key column is returned
        // as null rather than an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClassMessageBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in the order of ClassMessageBean's all-field constructor, each
        // taken from position offset + ordinal. For example, with offset 0 unreadCount comes from
        // position 25, and with offset 31 it comes from position 56. Text columns are checked with
        // isNull so SQL NULL becomes Java null, while NOT NULL integer columns are read directly.
        ClassMessageBean entity = new ClassMessageBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // discussionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // disturb
            cursor.getShort(offset + 3) != 0, // expand
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // close
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // voicePath
            cursor.getLong(offset + 6), // voiceLength
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageList
            cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // publishId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ownerId
            cursor.getInt(offset + 11), // memberNumber
            cursor.getInt(offset + 12), // lookNumber
            cursor.getInt(offset + 13), // readNumber
            cursor.getLong(offset + 14), // messageCount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // publishName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // classId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // isOpenDiscussion
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // isPause
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // scheduledEndTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // discussionType
            cursor.getLong(offset + 21), // messageTime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // schoolId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // schoolName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // eduClass
            cursor.getLong(offset + 25), // unreadCount
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // lastMsg
            cursor.getLong(offset + 27), // lastMsgId
            cursor.getShort(offset + 28) != 0, // visible
            cursor.getLong(offset + 29), // offlineTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // attachments
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassMessageBean entity, int offset) {
        // Refills an existing entity from the current cursor row instead of allocating a new one;
        // every field is overwritten, including the key, using the same positions as the
        // constructing readEntity.
        entity.setDiscussionId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisturb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Decodes the 0 or 1 INTEGER back to a boolean, as in the constructing overload.
        entity.setExpand(cursor.getShort(offset + 3) != 0);
        entity.setClose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVoicePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read without an isNull check because the column is declared NOT NULL.
        entity.setVoiceLength(cursor.getLong(offset + 6));
        entity.setImageList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setPublishId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwnerId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMemberNumber(cursor.getInt(offset + 11));
        entity.setLookNumber(cursor.getInt(offset + 12));
        entity.setReadNumber(cursor.getInt(offset + 13));
        entity.setMessageCount(cursor.getLong(offset + 14));
        entity.setPublishName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setClassId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsOpenDiscussion(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsPause(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setScheduledEndTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDiscussionType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMessageTime(cursor.getLong(offset + 21));
        entity.setSchoolId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSchoolName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEduClass(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUnreadCount(cursor.getLong(offset + 25));
        entity.setLastMsg(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLastMsgId(cursor.getLong(offset + 27));
        // The same non-zero test turns the stored visible flag back into a boolean.
        entity.setVisible(cursor.getShort(offset + 28) != 0);
        entity.setOfflineTime(cursor.getLong(offset + 29));
        // The last column, position offset + 30, matches the final Property ordinal.
        entity.setAttachments(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ClassMessageBean entity, long rowId) {
        // The table's key is the text discussionId supplied by the caller, not SQLite's rowid, so
        // rowId is ignored and the entity's own id is returned unchanged.
        return entity.getDiscussionId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ClassMessageBean entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getDiscussionId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ClassMessageBean entity) {
        // Unlike getKey, this dereferences the entity directly, so it requires a non-null
        // argument. greenDAO's save uses this result to choose update when a key is present and
        // insert when it is absent.
        return entity.getDiscussionId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows by key, using the bindValues output
        // for the SET values.
        return true;
    }
}
