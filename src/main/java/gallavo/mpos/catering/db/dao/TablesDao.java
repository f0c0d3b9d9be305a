/*
 * Maps Tables entities to the SQLite table TABLES through greenDAO's AbstractDao, with the Long
 * _id column as the key. The Properties ordinals 0 to 8, the column order in createTable, the
 * 1-based bind positions in bindValues and the cursor offsets in both readEntity methods all
 * follow the same sequence, and each must change together with the others. On insert, AbstractDao
 * binds the values, and updateKeyAfterInsert then writes the generated row id back into the
 * entity. In greenDAO, getKey and readKey give the identity used to look entities up.
 */
package gallavo.mpos.catering.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TablesDao extends AbstractDao<Tables, Long> {

	/**
	 * This name appears again, quoted, in createTable and dropTable, so renaming the table means
	 * editing all three places.
	 */
	public static final String TABLENAME = "TABLES";

	/**
	 * Properties of entity Tables.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column's ordinal and the fourth marks the primary key, so only
		 * Id passes true; the last argument is the SQL column name used by the query builder.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property TableName = new Property(1, String.class,
				"tableName", false, "TABLE_NAME");
		public final static Property TablePersonNum = new Property(2,
				Integer.class, "tablePersonNum", false, "TABLE_PERSON_NUM");
		public final static Property StoreNo = new Property(3, String.class,
				"storeNo", false, "STORE_NO");
		public final static Property TableClassId = new Property(4,
				Long.class, "tableClassId", false, "TABLE_CLASS_ID");
		public final static Property TableStatus = new Property(5,
				Integer.class, "tableStatus", false, "TABLE_STATUS");
		public final static Property OrderNo = new Property(6, String.class,
				"orderNo", false, "ORDER_NO");
		public final static Property TableRelPersonNum = new Property(7,
				Integer.class, "tableRelPersonNum", false, "TABLE_REL_PERSON_NUM");
		public final static Property SortNo = new Property(8,
				Integer.class, "sortNo", false, "SORT_NO");
		
	};

	public TablesDao(DaoConfig config) {
		super(config);
	}

	public TablesDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TABLES" (...),
		// so calling it against a database that already has the table does nothing instead of
		// throwing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so a row
		// inserted with a null id receives a generated value, which updateKeyAfterInsert copies
		// back into the entity.
		db.execSQL("CREATE TABLE " + constraint + "\"TABLES\" ("
				+ "\"_id\" INTEGER PRIMARY KEY ,"
				+ "\"TABLE_NAME\" TEXT," 
				+ "\"TABLE_PERSON_NUM\" INTEGER,"
				+ "\"STORE_NO\" TEXT," 
				+ "\"TABLE_CLASS_ID\" INTEGER,"
				+ "\"TABLE_STATUS\" INTEGER,"
				+ "\"ORDER_NO\" TEXT,"
				+ "\"TABLE_REL_PERSON_NUM\" INTEGER," 
				+ "\"SORT_NO\" INTEGER" + ");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a table that is absent throws an SQLException instead of
		// doing nothing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"TABLES\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Tables entity) {
		// The statement is reused between entities, and a null field skips its bind below, so
		// clearing first makes that parameter NULL; without it the previous entity's value would
		// be written into this row.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind positions are 1-based, one higher than the Property ordinals; for example
			// TableName has ordinal 1 and binds at position 2.
			stmt.bindLong(1, id);
		}

		String tableName = entity.getTableName();
		if (tableName != null) {
			stmt.bindString(2, tableName);
		}

		Integer tablePersonNum = entity.getTablePersonNum();
		if (tablePersonNum != null) {
			// The Integer is widened to long because SQLiteStatement binds integers only through
			// bindLong.
			stmt.bindLong(3, tablePersonNum);
		}

		String storeNo = entity.getStoreNo();
		if (storeNo != null) {
			stmt.bindString(4, storeNo);
		}

		Long tableClassId = entity.getTableClassId();
		if (tableClassId != null) {
			stmt.bindLong(5, tableClassId);
		}

		Integer tableStatus = entity.getTableStatus();
		if (tableStatus != null) {
			stmt.bindLong(6, tableStatus);
		}

		String orderNo = entity.getOrderNo();
		if (orderNo != null) {
			stmt.bindString(7, orderNo);
		}
		
		Integer tableRelPersonNum = entity.getTableRelPersonNum();
		if (tableRelPersonNum != null) {
			stmt.bindLong(8, tableRelPersonNum);
		}
		
		Integer sortNo = entity.getSortNo();
		if (sortNo != null) {
			stmt.bindLong(9, sortNo);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor, so the key is always
		// read from offset plus zero.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Tables readEntity(Cursor cursor, int offset) {
		// Each column is tested with isNull first because getInt, getLong and getString do not
		// yield null for a SQL NULL; without the test a missing count would come back as 0 instead
		// of null.
		Tables entity = new Tables(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tableName
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tablePersonNum
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // storeNo
				cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // tableClassId
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tableStatus
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orderNo  
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tableRelPersonNum 
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // sortNo 
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Tables entity, int offset) {
		// Refreshes an existing instance in place, using the same column offsets as the
		// constructing readEntity, so a change to one method has to be copied to the other.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTableName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setTablePersonNum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setStoreNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTableClassId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setTableStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setOrderNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setTableRelPersonNum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setSortNo(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(Tables entity, long rowId) {
		// Because _id aliases the rowid, the rowId SQLite returns from the insert is the primary
		// key itself, and the entity's id is set to it.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Tables entity) {
		// A null entity yields a null key instead of a NullPointerException.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Tells AbstractDao that Tables instances can be changed after creation through their
		// setters, which the in-place readEntity and updateKeyAfterInsert depend on.
		return true;
	}
}
