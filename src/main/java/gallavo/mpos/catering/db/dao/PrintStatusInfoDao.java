/*
 * Maps PrintStatusInfo objects to the PRINT_STATUS_INFO SQLite table for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity into a prepared statement, and readKey
 * and the readEntity methods turn cursor rows back into keys and objects. All of them share the
 * same column positions: subId is cursor offset 0 and bind index 1, printStatus offset 1 and index
 * 2. The key is the text subId, not a SQLite row id.
 */
package gallavo.mpos.catering.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PRINT_STATUS_INFO".
*/
public class PrintStatusInfoDao extends AbstractDao<PrintStatusInfo, String> {

    public static final String TABLENAME = "PRINT_STATUS_INFO";

    /**
     * Properties of entity PrintStatusInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks subId as the primary key. Ordinals 0 and 1 must match the cursor
         * offsets and bind indexes below.
         */
        public final static Property SubId = new Property(0, String.class, "subId", true, "SUB_ID");
        public final static Property PrintStatus = new Property(1, String.class, "printStatus", false, "PRINT_STATUS");
    }


    public PrintStatusInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PrintStatusInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRINT_STATUS_INFO\" (" + //
                "\"SUB_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: subId
                "\"PRINT_STATUS\" TEXT);"); // 1: printStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRINT_STATUS_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PrintStatusInfo entity) {
        // The statement is reused across entities, so old values are cleared first. A null field
        // is then simply not bound and is written as NULL.
        stmt.clearBindings();
 
        String subId = entity.getSubId();
        // A null subId leaves parameter 1 NULL, which the NOT NULL primary key column rejects, so
        // subId must be set before insert.
        if (subId != null) {
            stmt.bindString(1, subId);
        }
 
        String printStatus = entity.getPrintStatus();
        if (printStatus != null) {
            stmt.bindString(2, printStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PrintStatusInfo readEntity(Cursor cursor, int offset) {
        PrintStatusInfo entity = new PrintStatusInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // subId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // printStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrintStatusInfo entity, int offset) {
        entity.setSubId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPrintStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PrintStatusInfo entity, long rowId) {
        // The key is the text subId, so the SQLite rowId is ignored and the entity is left
        // unchanged.
        return entity.getSubId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PrintStatusInfo entity) {
        if(entity != null) {
            return entity.getSubId();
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
