/*
 * Opens the app's SQLite database through OrmLite and hands out DAOs for bookshelf entries and
 * download task records. The tables are created in onCreate when the database file is first made.
 * Each getter builds its DAO on first use and keeps it, and returns null if OrmLite failed to
 * create it.
 */
package com.ixneren.cn17k.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.cn17k.aidl.DownloadTaskRecord;
import com.ixneren.cn17k.beans.SeratchItem;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {
	// 声明创建的接口
	private Dao<ShelfItemBook, String> shelfDao = null;
	private Dao<SeratchItem, String> searchDao = null;
	private Dao<DownloadTaskRecord, Integer> cacheDao = null;

	// 创建数据库
	public DataHelper(Context ctx) {
		// The database file name and schema version 1 are fixed here; raising the version makes
		// SQLiteOpenHelper call onUpgrade instead of onCreate.
		super(ctx, "ch_17k_readerv3.db", null, 1);
	}

	public Dao<ShelfItemBook, String> getShelfDao() {
		// If getDao throws, the field stays null, null is returned, and the next call tries again.
		if (shelfDao == null) {
			try {
				shelfDao = getDao(ShelfItemBook.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return shelfDao;
	}

	public Dao<DownloadTaskRecord, Integer> getCacheDao() {
		if (cacheDao == null) {
			try {
				cacheDao = getDao(DownloadTaskRecord.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cacheDao;
	}

	// 创建表
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			// The IfNotExists form leaves existing tables untouched; a failure is only printed, so
			// the second table can still be missing.
			TableUtils.createTableIfNotExists(connectionSource, ShelfItemBook.class);
			TableUtils.createTableIfNotExists(connectionSource, DownloadTaskRecord.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}
}
