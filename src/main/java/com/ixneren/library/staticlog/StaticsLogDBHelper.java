/*
 * Opens one shared SQLite database that holds the action-log and crash-log tables through ORMLite,
 * plus thin save, query and delete helpers for each. getHelper creates the single instance, and
 * the constructor fetches both DAOs at once. Every helper first checks that its DAO exists, and
 * otherwise does nothing or returns null. SQLExceptions are printed instead of thrown, so callers
 * get null or no effect on failure. onCreate and onUpgrade keep the table layout in step with
 * DB_VERSION.
 */
package com.ixneren.library.staticlog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 提供增、删、查、修功能
 */
class StaticsLogDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "statics_log.db";

    /**
     * Raising this number makes SQLite call onUpgrade on existing installs with their older
     * version.
     */
    private static final int DB_VERSION = 3;

    private static StaticsLogDBHelper mHelper;

    private Dao<LogItem, Integer> mLogDao;

    private Dao<CrashLog, Integer> mCrashDao;

    /**
     * Guards initStaticsLogDao so two threads cannot fetch the same DAO at once.
     */
    private Object mLock = new Object();

    private StaticsLogDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // If getDao fails, the DAO stays null, and the matching helpers stay inert until
        // initStaticsLogDao succeeds on a later call.
        initStaticsLogDao();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the Context given on
     * later calls is ignored.
     */
    public static synchronized StaticsLogDBHelper getHelper(Context context) {
        if (mHelper == null) {
            mHelper = new StaticsLogDBHelper(context);
        }
        return mHelper;
    }

    /**
     * 删除崩溃日志CrashLog对象
     *
     * @param items CrashLog List
     */
    public void deleteCrashItems(List<CrashLog> items) {
        // A null or empty list is skipped without touching the database.
        if (mCrashDao != null && items != null && !items.isEmpty()) {
            try {
                mCrashDao.delete(items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除用户行为日志LogItem对象
     *
     * @param items LogItem List
     */
    public void deleteLogItems(List<LogItem> items) {
        if (mLogDao != null && items != null && !items.isEmpty()) {
            try {
                mLogDao.delete(items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取崩溃日志CrashLog对象
     *
     * @param max 最大返回条数
     * @return CrashLog List
     */
    public List<CrashLog> getCrashItems(long max) {
        List<CrashLog> items = null;
        if (mCrashDao != null) {
            try {
                QueryBuilder<CrashLog, Integer> builder = mCrashDao.queryBuilder();

                // No order is set, so which rows fill the limit is left to the database; for
                // example, max 50 returns at most 50 rows.
                items = builder.limit(max).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Null means the DAO is missing or the query failed, which differs from an empty table's
        // empty list.
        return items;
    }

    /**
     * 获取所有用户行为日志LogItem对象
     *
     * @return LogItem List
     */
    public List<LogItem> getLogItems() {
        List<LogItem> items = null;
        if (mLogDao != null) {
            try {
                // Reads the whole table with no limit, unlike the overload below.
                items = mLogDao.queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * 获取用户行为日志LogItem对象
     *
     * @param max 最大返回条数
     * @return LogItem List
     */
    public List<LogItem> getLogItems(long max) {
        List<LogItem> items = null;
        if (mLogDao != null) {
            try {
                QueryBuilder<LogItem, Integer> builder = mLogDao.queryBuilder();

                items = builder.limit(max).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public void initStaticsLogDao() {
        synchronized (mLock) {
            try {
                // The null checks make repeat calls cheap. An exception while getting the LogItem
                // DAO skips the CrashLog DAO for that call.
                if (mLogDao == null) {
                    mLogDao = getDao(LogItem.class);
                }
                if (mCrashDao == null) {
                    mCrashDao = getDao(CrashLog.class);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file is first created; existing installs get new columns
            // through onUpgrade instead.
            TableUtils.createTableIfNotExists(connectionSource, LogItem.class);
            TableUtils.createTableIfNotExists(connectionSource, CrashLog.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Falls through so that every later migration step is applied as well
        switch (oldVersion) {
            // From version 1, both ALTERs run: proguard is added to tb_crash_log, then msg to
            // tb_action_log. From version 2, only msg is added.
            case 1:
                sqliteDatabase.execSQL("ALTER TABLE 'tb_crash_log' ADD COLUMN proguard TEXT;");

            case 2:
                sqliteDatabase.execSQL("ALTER TABLE 'tb_action_log' ADD COLUMN msg TEXT;");
                break;
        }
    }

    /**
     * 保存一个CrashLog对象
     *
     * @param item CrashLog对象
     */
    public void saveCrashItem(CrashLog item) {
        if (mCrashDao != null && item != null) {
            try {
                // Inserts when no row has this item's id, and otherwise overwrites that row.
                mCrashDao.createOrUpdate(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存一个LogItem对象
     *
     * @param item LogItem对象
     */
    public void saveLogItem(LogItem item) {
        // A null item or a missing DAO makes this a no-op, with no error reported.
        if (mLogDao != null && item != null) {
            try {
                mLogDao.createOrUpdate(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
