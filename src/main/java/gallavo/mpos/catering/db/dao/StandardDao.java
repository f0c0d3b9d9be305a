/*
 * Maps Standard objects to the STANDARD SQLite table for greenDAO. createTable and dropTable
 * manage the table, and bindValues writes an entity's five fields into a prepared statement. The
 * readEntity methods rebuild or refill an entity from a cursor row, and updateKeyAfterInsert
 * copies the new row id back into the entity. Every method relies on the same column order
 * (standard_id, standard, accuracy, store_no, type) at cursor offsets 0 to 4 and bind indexes 1 to
 * 5.
 */
package gallavo.mpos.catering.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STANDARD".
*/
public class StandardDao extends AbstractDao<Standard, Long> {

    public static final String TABLENAME = "STANDARD";

    /**
     * Properties of entity Standard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals here must match the cursor offsets and bind indexes below, so inserting a
         * column in the middle means renumbering all three places.
         */
        public final static Property Standard_id = new Property(0, Long.class, "standard_id", true, "STANDARD_ID");
        public final static Property Standard = new Property(1, String.class, "standard", false, "STANDARD");
        public final static Property Accuracy = new Property(2, String.class, "accuracy", false, "ACCURACY");
        public final static Property Store_no = new Property(3, String.class, "store_no", false, "STORE_NO");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
    }


    public StandardDao(DaoConfig config) {
        super(config);
    }
    
    public StandardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's row id, so an insert with a null standard_id
        // gets a new id assigned by the database.
        db.execSQL("CREATE TABLE " + constraint + "\"STANDARD\" (" + //
                "\"STANDARD_ID\" INTEGER PRIMARY KEY ," + // 0: standard_id
                "\"STANDARD\" TEXT," + // 1: standard
                "\"ACCURACY\" TEXT," + // 2: accuracy
                "\"STORE_NO\" TEXT," + // 3: store_no
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STANDARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Standard entity) {
        // The statement is reused between entities, so earlier values are cleared first. Unbound
        // parameters, including a null id, go in as NULL.
        stmt.clearBindings();
 
        Long standard_id = entity.getStandard_id();
        if (standard_id != null) {
            stmt.bindLong(1, standard_id);
        }
 
        String standard = entity.getStandard();
        if (standard != null) {
            stmt.bindString(2, standard);
        }
 
        String accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindString(3, accuracy);
        }
 
        String store_no = entity.getStore_no();
        if (store_no != null) {
            stmt.bindString(4, store_no);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first column of this entity's block starting at offset, and
        // returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Standard readEntity(Cursor cursor, int offset) {
        // Argument order follows the five-argument Standard constructor, so store_no at offset 3
        // is filled too.
        Standard entity = new Standard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // standard_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // standard
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accuracy
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // store_no
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Standard entity, int offset) {
        entity.setStandard_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStandard(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccuracy(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStore_no(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Standard entity, long rowId) {
        // Writes the SQLite row id into the entity. For example, after inserting a Standard with a
        // null id, getStandard_id returns 8 when the database picked row id 8.
        entity.setStandard_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Standard entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getStandard_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
