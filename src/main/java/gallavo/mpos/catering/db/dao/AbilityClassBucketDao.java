/*
 * Maps AbilityClassBucket to a key-less two-column TEXT table through greenDAO. Because the table
 * has no primary key, Void is the key type and every key method returns null, so rows are selected
 * only by queries on Properties.Classid or Properties.Bucketid. CLASSID is column 0 and BUCKETID
 * column 1 in createTable, bindValues (bind indexes 1 and 2) and readEntity (offset+0 and
 * offset+1); these positions must stay in step.
 */
package gallavo.mpos.catering.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ABILITY_CLASS_BUCKET".
*/
public class AbilityClassBucketDao extends AbstractDao<AbilityClassBucket, Void> {

    public static final String TABLENAME = "ABILITY_CLASS_BUCKET";

    /**
     * Properties of entity AbilityClassBucket.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The position argument, 0 for classid and 1 for bucketid, must agree with the column
         * order in createTable and with the cursor offsets.
         */
        public final static Property Classid = new Property(0, String.class, "classid", false, "CLASSID");
        public final static Property Bucketid = new Property(1, String.class, "bucketid", false, "BUCKETID");
    };


    public AbilityClassBucketDao(DaoConfig config) {
        super(config);
    }
    
    public AbilityClassBucketDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no key or constraints, so the same class/bucket pair can be inserted more
        // than once.
        db.execSQL("CREATE TABLE " + constraint + "\"ABILITY_CLASS_BUCKET\" (" + //
                "\"CLASSID\" TEXT," + // 0: classid
                "\"BUCKETID\" TEXT);"); // 1: bucketid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ABILITY_CLASS_BUCKET\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AbilityClassBucket entity) {
        // Resets all parameters to NULL so that a null classid or bucketid is stored as NULL
        // rather than as a stale value from the previous insert.
        stmt.clearBindings();
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(1, classid);
        }
 
        String bucketid = entity.getBucketid();
        if (bucketid != null) {
            // Bind index 2 corresponds to cursor column offset+1; bind indexes are 1-based and
            // cursor offsets are 0-based.
            stmt.bindString(2, bucketid);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AbilityClassBucket readEntity(Cursor cursor, int offset) {
        // Reads two consecutive columns starting at offset; for example, offset 0 reads columns 0
        // and 1. A NULL column yields a Java null field.
        AbilityClassBucket entity = new AbilityClassBucket( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // bucketid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AbilityClassBucket entity, int offset) {
        // In-place variant used to refresh an existing object from a cursor row, with the same
        // positions as the constructing overload.
        entity.setClassid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBucketid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AbilityClassBucket entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AbilityClassBucket entity) {
        // Always null, because there is no key column to return.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
