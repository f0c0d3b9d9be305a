/*
 * Sets up a local SQLite schema of twenty-one tables, one per DAO class, and hands out sessions
 * that reach them. The same list of DAO classes, in the same order, drives table creation, table
 * dropping, upgrade migration and registration in the constructor. OpenHelper builds every table
 * when Android creates a new database file. DevOpenHelper handles a version change by passing that
 * list to MigrationHelper instead of recreating tables. newSession shares the config map filled by
 * the constructor with each DaoSession it builds, so a DAO left out of the registrations cannot be
 * used in a session.
 */
package gallavo.mpos.catering.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 480): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper and the base class both receive this number; raising it makes Android call
     * onUpgrade on a device whose stored database has a lower version.
     */
    public static final int SCHEMA_VERSION = 480;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ClerkDao.createTable(db, ifNotExists);
        DiscountDao.createTable(db, ifNotExists);
        DishDao.createTable(db, ifNotExists);
        DishClassDao.createTable(db, ifNotExists);
        DishAttributeDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        StoreDao.createTable(db, ifNotExists);
        TablesDao.createTable(db, ifNotExists);
        TableClassDao.createTable(db, ifNotExists);
        FullReduceDao.createTable(db, ifNotExists);
        VipDao.createTable(db, ifNotExists);
        PredetermineDao.createTable(db, ifNotExists);
        PrinterDao.createTable(db, ifNotExists);
        PrintStatusInfoDao.createTable(db, ifNotExists);
        PayTypeDao.createTable(db, ifNotExists);
        PuncherDao.createTable(db, ifNotExists);
        StandardDao.createTable(db, ifNotExists);
        AttributeDao.createTable(db, ifNotExists);
        AttributeBucketDao.createTable(db, ifNotExists);
        AbilityBucketAttributeDao.createTable(db, ifNotExists);
        AbilityClassBucketDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ClerkDao.dropTable(db, ifExists);
        DiscountDao.dropTable(db, ifExists);
        DishDao.dropTable(db, ifExists);
        DishClassDao.dropTable(db, ifExists);
        DishAttributeDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        StoreDao.dropTable(db, ifExists);
        TablesDao.dropTable(db, ifExists);
        TableClassDao.dropTable(db, ifExists);
        FullReduceDao.dropTable(db, ifExists);
        VipDao.dropTable(db, ifExists);
        PredetermineDao.dropTable(db, ifExists);
        PrinterDao.dropTable(db, ifExists);
        PrintStatusInfoDao.dropTable(db, ifExists);
        PayTypeDao.dropTable(db, ifExists);
        PuncherDao.dropTable(db, ifExists);
        StandardDao.dropTable(db, ifExists);
        AttributeDao.dropTable(db, ifExists);
        AttributeBucketDao.dropTable(db, ifExists);
        AbilityBucketAttributeDao.dropTable(db, ifExists);
        AbilityClassBucketDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it supplies only the version and first-time creation, leaving onUpgrade,
     * which SQLiteOpenHelper requires, to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * The version is always SCHEMA_VERSION, never taken from the caller.
         */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Android calls this only for a database with no stored version, so no table can exist yet
         * and no existence guard is requested.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Migrates the data of all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Called when the stored version is lower than SCHEMA_VERSION, e.g. 479 to 480; all DAO
         * classes go to MigrationHelper in one call, and this list must match the registrations.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables data");
            MigrationHelper.getInstance().migrate(db,
                    ClerkDao.class,
                    DiscountDao.class,
                    DishDao.class,
                    DishClassDao.class,
                    DishAttributeDao.class,
                    MemberDao.class,
                    StoreDao.class,
                    TablesDao.class,
                    TableClassDao.class,
                    FullReduceDao.class,
                    VipDao.class,
                    PredetermineDao.class,
                    PrinterDao.class,
                    PrintStatusInfoDao.class,
                    PayTypeDao.class,
                    PuncherDao.class,
                    StandardDao.class,
                    AttributeDao.class,
                    AttributeBucketDao.class,
                    AbilityBucketAttributeDao.class,
                    AbilityClassBucketDao.class);
        }
    }

    /**
     * Each registration adds a DaoConfig to the base class's daoConfigMap, and DaoSession looks up
     * every one of these classes there.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ClerkDao.class);
        registerDaoClass(DiscountDao.class);
        registerDaoClass(DishDao.class);
        registerDaoClass(DishClassDao.class);
        registerDaoClass(DishAttributeDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(StoreDao.class);
        registerDaoClass(TablesDao.class);
        registerDaoClass(TableClassDao.class);
        registerDaoClass(FullReduceDao.class);
        registerDaoClass(VipDao.class);
        registerDaoClass(PredetermineDao.class);
        registerDaoClass(PrinterDao.class);
        registerDaoClass(PrintStatusInfoDao.class);
        registerDaoClass(PayTypeDao.class);
        registerDaoClass(PuncherDao.class);
        registerDaoClass(StandardDao.class);
        registerDaoClass(AttributeDao.class);
        registerDaoClass(AttributeBucketDao.class);
        registerDaoClass(AbilityBucketAttributeDao.class);
        registerDaoClass(AbilityClassBucketDao.class);
    }
    
    /**
     * Session scope: within one session, loading the same key twice yields the same entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Each call builds a separate session; IdentityScopeType.None turns off entity caching for it.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
