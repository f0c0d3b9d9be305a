/*
 * Opens the local eboss-db database once per instance and keeps one DaoSession over it for
 * callers.
 */
package gallavo.mpos.catering.db.dao;

import android.content.Context;

/**
 * 本地数据库：打开 greenDAO 数据库并提供 DaoSession。
 */
public class LocationHelper {

    private static final String DB_NAME = "eboss-db";

    private DaoSession daoSession;

    public LocationHelper(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // The database is opened for writing in the constructor, so construction does disk work on
        // the calling thread.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
