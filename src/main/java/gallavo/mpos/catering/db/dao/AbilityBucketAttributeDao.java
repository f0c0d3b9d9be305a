/*
 * Maps AbilityBucketAttribute to a two-column TEXT table through greenDAO. The table has no
 * primary key, so the key type is Void and readKey, getKey and updateKeyAfterInsert all return
 * null; rows can be found only by querying on the Properties columns. Column order is BUCKETID
 * then ATTRIBUTEID everywhere: in createTable, in bindValues (1-based indexes 1 and 2) and in both
 * readEntity overloads (offset+0 and offset+1), so reordering one place requires reordering all of
 * them.
 */
package gallavo.mpos.catering.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ABILITY_BUCKET_ATTRIBUTE".
*/
public class AbilityBucketAttributeDao extends AbstractDao<AbilityBucketAttribute, Void> {

    public static final String TABLENAME = "ABILITY_BUCKET_ATTRIBUTE";

    /**
     * Properties of entity AbilityBucketAttribute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's position, and it must match the offsets used
         * in readEntity.
         */
        public final static Property Bucketid = new Property(0, String.class, "bucketid", false, "BUCKETID");
        public final static Property Attributeid = new Property(1, String.class, "attributeid", false, "ATTRIBUTEID");
    };


    public AbilityBucketAttributeDao(DaoConfig config) {
        super(config);
    }
    
    public AbilityBucketAttributeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY, UNIQUE or NOT NULL constraint is declared, so duplicate pairs and null
        // ids are stored as given.
        db.execSQL("CREATE TABLE " + constraint + "\"ABILITY_BUCKET_ATTRIBUTE\" (" + //
                "\"BUCKETID\" TEXT," + // 0: bucketid
                "\"ATTRIBUTEID\" TEXT);"); // 1: attributeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ABILITY_BUCKET_ATTRIBUTE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AbilityBucketAttribute entity) {
        // Clearing first resets every parameter to NULL, so a null field is written as NULL
        // instead of keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        String bucketid = entity.getBucketid();
        if (bucketid != null) {
            // SQLite bind indexes start at 1, so bucketid goes to index 1 while the cursor reads
            // it at offset+0.
            stmt.bindString(1, bucketid);
        }
 
        String attributeid = entity.getAttributeid();
        if (attributeid != null) {
            stmt.bindString(2, attributeid);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AbilityBucketAttribute readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 3, bucketid
        // is read from column 3 and attributeid from column 4, and SQL NULL becomes a Java null.
        AbilityBucketAttribute entity = new AbilityBucketAttribute( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bucketid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // attributeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AbilityBucketAttribute entity, int offset) {
        // Overwrites an existing instance in place, using the same column positions and null
        // handling as the constructing overload.
        entity.setBucketid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAttributeid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AbilityBucketAttribute entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AbilityBucketAttribute entity) {
        // Without a key column there is no value with which to identify a stored row from the
        // entity.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
