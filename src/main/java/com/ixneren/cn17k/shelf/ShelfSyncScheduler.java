/*
 * Runs shelf update checks on a dedicated HandlerThread. start creates the thread and a
 * SyncHandler and queues an automatic sync; SyncHandler then re-queues automatic syncs.
 * performSync throttles on the last sync time kept in settings, asks ShelfUpdateClient about
 * Type_IxneRen books, and merges the returned chapter counts and times into the database. It then
 * refreshes the ShelfCache shelf group and broadcasts the result. start must run before stopSync,
 * because handler is set only by startThread.
 */
package com.ixneren.cn17k.shelf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.msg.MessageCenter;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

public class ShelfSyncScheduler {
	private HandlerThread thread;
	private boolean autoSync = true;
	private long minSyncInterval;
	private String logTag = ShelfSyncScheduler.class.getSimpleName();
	private String lastNtime;

	private static ShelfSyncScheduler instance;

	private ShelfSyncScheduler() {
		instance = this;
	}

	/**
	 * Created in startThread on the worker looper, so every sync runs off the UI thread.
	 */
	Handler handler;
	static final int MSG_SYNC_NTIME = 256;
	static final int MSG_INIT_THREAD = 257;
	/**
	 * 300,000 ms, which is five minutes between automatic syncs.
	 */
	static final int SYNC_INTERVAL = 5 * 60 * 1000;


	/**
	 * Removes queued automatic syncs, then queues one request with obj false. That request runs as
	 * a manual sync and is not rescheduled.
	 */
	public static void stopSync() {
		getInstance().handler.removeMessages(MSG_SYNC_NTIME);
		Message msg = Message.obtain();
		msg.what = MSG_SYNC_NTIME;
		msg.obj = false;
		getInstance().handler.sendMessage(msg);
	}

	final void performSync(boolean auto) {
		SystemSettingSharedPreferencesUtils systemSp = new SystemSettingSharedPreferencesUtils(
				StoragePaths.getApp());
		long lastSyncDate = systemSp.getLastSyncDate();

		boolean isAutoUpdateShelf = systemSp
				.getBooleanOrFalse("isAutoUpdateShelf");
		// Example: an automatic sync with isAutoUpdateShelf off and a stored setting of 30 gives
		// 30 * 60 * 1000 = 1,800,000 ms. A manual sync always uses 15 s.
		if (isAutoUpdateShelf) {
			minSyncInterval = auto ? 60 * 60 * 1000 : 15000L;
		} else {
			minSyncInterval = auto ? systemSp.getMinShelfSyncInterval() * 60L
					* 1000L : 15000L;
		}

		// Too soon since the last sync: only report, do not query the server
		if (System.currentTimeMillis() - lastSyncDate < minSyncInterval) {
			Message successMsg = Message.obtain();
			successMsg.what = auto ? MsgConstants.MSG_UI_SHELF_SYNC_NO_UPDATE
					: MsgConstants.MSG_UI_SHELF_MANUAL_SYNC_NO_UPDATE;
			MessageCenter.broadcast(successMsg);
			return;
		}
		// Set before the server query, so a failed query still counts toward the throttle.
		systemSp.setLastSyncDate(System.currentTimeMillis());

		Dao<ShelfItemBook, String> dao = StoragePaths.getApp().getDataHelper()
				.getShelfDao();

		List<ShelfItemBook> shelfs = new ArrayList<ShelfItemBook>();

		try {
			// Only Type_IxneRen books are sent for update checks.
			List<ShelfItemBook> allBookList = dao.queryForEq(
					"mType",
					IBookbase.BookType.Type_IxneRen);
			shelfs.addAll(allBookList);

			ShelfUpdateClient shelfUpdateClient = new ShelfUpdateClient();
			List<ShelfItemBook> bookList = shelfUpdateClient
					.queryUpdates(shelfs);
			if (bookList != null && !bookList.isEmpty()) {

				List<ShelfItemBook> updateBookList = new ArrayList<ShelfItemBook>();
				for (ShelfItemBook t : bookList) {

					// Server books are matched to local ones with contains and indexOf, so
					// matching depends on ShelfItemBook equality.
					if (shelfs.contains(t)) {
						final ShelfItemBook target = shelfs.get(shelfs
								.indexOf(t));

						// New chapter counts add up across syncs instead of being replaced. ntime
						// is kept only when it is non-empty and not "0", while btime is always
						// copied.
						target.setNewChapterCount(target.getNewChapterCount()
								+ t.getNewChapterCount());
						lastNtime = t.getNtime();
						if (!TextUtils.isEmpty(lastNtime)
								&& !"0".equals(lastNtime)) {
							target.setNtime(lastNtime);
						}
						target.setBtime(t.getBtime());
						updateBookList.add(target);
					}
				}

				for (ShelfItemBook t : updateBookList) {
					dao.createOrUpdate(t);
				}

				updateBookList.clear();
				bookList.clear();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		ShelfCache.getInstance().saveShelfGroup(
				ShelfCache.getInstance().loadAllBooks());
		Message successMsg = Message.obtain();
		successMsg.what = auto ? MsgConstants.MSG_UI_SHELF_SYNC_SUCCESS
				: MsgConstants.MSG_UI_SHELF_SYNC_MANUAL_SUCCESS;
		MessageCenter.broadcast(successMsg);
		return;
	}

	/**
	 * Quits the worker and clears the singleton; a later call creates a new instance that has no
	 * handler until start runs.
	 */
	public static void release() {
		getInstance().stopThread();
		instance = null;
	}

	public static void start() {
		getInstance().startThread();
	}

	/**
	 * Quits any running worker first, so a repeated start leaves one thread; messages still queued
	 * on the old looper are discarded.
	 */
	private void startThread() {
		if (thread != null && thread.isAlive()) {
			thread.quit();
		}
		thread = null;
		// The second argument is the thread priority.
		thread = new HandlerThread("sync_book_work",
				1);
		thread.start();
		handler = new SyncHandler(this, thread.getLooper());

		if (autoSync) {
			Message msg = Message.obtain();
			msg.what = MSG_SYNC_NTIME;
			msg.obj = true;
			handler.sendMessage(msg);
		}

		handler.sendEmptyMessage(MSG_INIT_THREAD);
	}

	private void stopThread() {
		if (thread != null) {
			thread.quit();
		}
		thread = null;
	}

	private static ShelfSyncScheduler getInstance() {
		if (instance == null) {
			instance = new ShelfSyncScheduler();
		}
		return instance;
	}

}
