/*
 * Keeps the stored shelf rows of type Type_IxneRen up to date with new-chapter data from the
 * server, using a single instance and a dedicated HandlerThread. start() builds the thread and
 * handler and queues an immediate automatic sync that re-queues itself every 300 seconds. doSync()
 * queues a manual sync, and close() quits the thread and drops the instance. Each sync is
 * throttled by the last sync time stored in preferences. Afterwards it caches a fresh shelf list
 * in ShelfDataUtil and broadcasts a result message.
 */
package com.ixneren.cn17k.shelf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.msg.MessageCenter;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新17k书籍信息同步服务
 */
public class BookInfoSyncService {
    private String TAG = BookInfoSyncService.class.getSimpleName();
    private static final int MSG_SYNC_BOOKS = 256;
    /**
     * Sent once on each start, but the handler ignores it.
     */
    private static final int MSG_SYNC_BOOKS_EXPIRED_INFO = 257;
    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    private static BookInfoSyncService instance;
    /**
     * Recomputed at the start of every syncWork from the preferences and the run type.
     */
    private long maxInterval;
    /**
     * Nothing in this class changes it, so startWork queues the first automatic sync.
     */
    private boolean	isAutoUpdate	= true;

    private String booktime;

    private BookInfoSyncService() {
        instance = this;
    }

    /**
     * Calling start again quits any running worker thread and replaces both the thread and the
     * handler, so only the newest thread keeps an automatic chain.
     */
    private void startWork() {
        if (mWorkThread != null && mWorkThread.isAlive()) {
            mWorkThread.quit();
        }
        mWorkThread = null;
        mWorkThread = new HandlerThread("sync_book_work", 1);
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SYNC_BOOKS:
                        // obj is true for the self-repeating automatic run and false for a manual
                        // run from doSync.
                        boolean isAuto = (Boolean) msg.obj;
                        syncWork(isAuto);
                        // Only automatic runs queue a follow-up, so manual syncs never start a
                        // second periodic chain.
                        if(isAuto){
                            /* 300秒后再次同步章节信息 */
                            Message msg1 = Message.obtain();
                            msg1.what = MSG_SYNC_BOOKS;
                            msg1.obj = true;
                            // 300 * 1000 = 300000 ms, which is five minutes. With auto-update on,
                            // the throttle is 3600000 ms, so about one tick in twelve actually
                            // contacts the server.
                            mWorkHandler.sendMessageDelayed(msg1, 300 * 1000);
                        }
                        break;
                    case MSG_SYNC_BOOKS_EXPIRED_INFO:
                        break;
                }
            }
        };
        if (isAutoUpdate){/* 开始时先立即来一次同步 */
            Message msg = Message.obtain();
            msg.what = MSG_SYNC_BOOKS;
            msg.obj = true;
            mWorkHandler.sendMessage(msg);
        }
        mWorkHandler.sendEmptyMessage(MSG_SYNC_BOOKS_EXPIRED_INFO);
    }

    private void stopWork() {
        if (mWorkThread != null) {
            mWorkThread.quit();
        }

        mWorkThread = null;
    }

    private void syncWork(boolean isAuto) {

        SystemSettingSharedPreferencesUtils sp = new SystemSettingSharedPreferencesUtils(GlobalConstants.getContext());
        long lastSyncDate = sp.getLastSyncDate();
        boolean isAutoUpdateShelf = sp.getBooleanOrFalse("isAutoUpdateShelf");
        // Worked cases: an automatic run with the setting on waits 3600000 ms. An automatic run
        // with the setting off and a stored minimum of 30 waits 30 * 60 * 1000 = 1800000 ms. A
        // manual run waits 15000 ms in either case.
        if (isAutoUpdateShelf) {
            /* 若开启自动更新，自动同步间隔为1小时 */
            maxInterval = isAuto ?
                    (3600 * 1000L) :
                    (15 * 1000);
        }else{
            /* 若关闭自动更新，自动同步间隔取设置中的最小同步间隔 */
            maxInterval = isAuto ?
                    (sp.getMinShelfSyncInterval() * 60L * 1000L) :
                    (15 * 1000L);
        }

        // Too soon since the last sync: report that there is no update, using the message that
        // matches the run type, and skip the network call.
        if (System.currentTimeMillis() - lastSyncDate < maxInterval) {
            Message msg1 = Message.obtain();
            msg1.what = isAuto ?
                    MsgConstants.MSG_UI_SHELF_SYNC_NO_UPDATE :
                    MsgConstants.MSG_UI_SHELF_MANUAL_SYNC_NO_UPDATE;
            MessageCenter.broadcast(msg1);
            return;
        }
        // Stored before the request, so a failed request still counts toward the throttle
        // interval.
        sp.setLastSyncDate(System.currentTimeMillis());

        Dao<ShelfItemBook, String> shelfDao = GlobalConstants.getContext().getDataHelper().getShelfDao();
        List<ShelfItemBook> books = new ArrayList<>();
        try {
            // Only Type_IxneRen books are sent to the server.
            books.addAll(shelfDao.queryForEq("mType", IBookbase.BookType.Type_IxneRen));

            ShelfSyncManager syncManager = new ShelfSyncManager();
            // Can throw or return null; exceptions land in the catch below, and a null or empty
            // result skips the merge.
            List<ShelfItemBook> netBooks = syncManager.getBookNewChapterCount(books);
            if (netBooks != null && !netBooks.isEmpty()) {
                List<ShelfItemBook> needUpdateDirectoryBook = new ArrayList<>();

                for (ShelfItemBook newBook : netBooks) {
                    // Matching uses ShelfItemBook's equals, so server entries must compare equal
                    // to the stored rows.
                    if (books.contains(newBook)) {
                        ShelfItemBook book = books.get(books.indexOf(newBook));
                        // Counts accumulate across syncs: a stored count of 2 plus a server count
                        // of 3 gives 5.
                        book.setNewChapterCount(newBook.getNewChapterCount() + book.getNewChapterCount());
                        booktime = newBook.getNtime();
                        // A reply value that is empty or "0" keeps the old ntime. ShelfSyncManager
                        // sends this value back on the next request.
                        if(!TextUtils.isEmpty(booktime) && !"0".equals(booktime)){
                            book.setNtime(booktime);
                        }
                        book.setBtime(newBook.getBtime());
                        needUpdateDirectoryBook.add(book);
                    }
                }
                for (ShelfItemBook book : needUpdateDirectoryBook) {
                    shelfDao.createOrUpdate(book);
                }
                needUpdateDirectoryBook.clear();
                netBooks.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception, so the cached shelf list is refreshed and a success
        // message is broadcast on every path that reaches this point.
        GlobalConstants.getContext().getShelfDataUtil().putSyncShelfDataParam(GlobalConstants.getContext().getShelfDataUtil().loadShelfData());
        Message msg1 = Message.obtain();
        msg1.what = isAuto ?
                MsgConstants.MSG_UI_SHELF_SYNC_SUCCESS :
                MsgConstants.MSG_UI_SHELF_SYNC_MANUAL_SUCCESS;
        MessageCenter.broadcast(msg1);
    }


    /**
     * 立即进行一次手动同步
     */
    public static void doSync() {
        // Needs start() to have run first, because mWorkHandler is only created there. Only a
        // queued manual run is dropped; the queued automatic run stays.
        Instance().mWorkHandler.removeMessages(MSG_SYNC_BOOKS, false);

        Message msg = Message.obtain();
        msg.what = MSG_SYNC_BOOKS;
        msg.obj = false;
        Instance().mWorkHandler.sendMessage(msg);
    }

    /**
     * Creates the object lazily; the constructor also stores itself in instance.
     */
    private static BookInfoSyncService Instance() {
        if (instance == null) {
            instance = new BookInfoSyncService();
        }
        return instance;
    }

    /**
     * After this, the next Instance() call builds a fresh object whose handler is null until
     * start() runs again.
     */
    public static void close() {
        Instance().stopWork();
        instance = null;
    }

    public static void start() {
        Instance().startWork();
    }
}
