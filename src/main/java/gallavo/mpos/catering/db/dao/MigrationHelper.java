package gallavo.mpos.catering.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 数据库升级：旧表改名备份，按新结构建表，再把新旧表共有的列拷回去。
 */
public class MigrationHelper {

    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<String>();
        List<String> backups = new ArrayList<String>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // No columns means the table does not exist yet, so there is nothing to back up and
            // createAllTables will build it.
            if (getColumns(db, table).isEmpty()) {
                continue;
            }
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
            tables.add(table);
            backups.add(table + "_TEMP");
        }
        // Passing true creates only the missing tables, which now include every renamed one; all
        // other tables are left as they are.
        DaoMaster.createAllTables(db, true);
        for (int i = 0; i < tables.size(); i++) {
            List<String> common = getColumns(db, backups.get(i));
            // Keeps the backup's column order. For old columns _id, NAME, PRICE and new columns
            // _id, NAME, TYPE, only _id and NAME are copied, and TYPE is left to its default or
            // NULL.
            common.retainAll(getColumns(db, tables.get(i)));
            if (!common.isEmpty()) {
                String columns = "\"" + TextUtils.join("\",\"", common) + "\"";
                db.execSQL("INSERT INTO \"" + tables.get(i) + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + backups.get(i) + "\"");
            }
            db.execSQL("DROP TABLE \"" + backups.get(i) + "\"");
        }
    }

    private static List<String> getColumns(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                // A missing table yields no rows, so the list comes back empty.
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
