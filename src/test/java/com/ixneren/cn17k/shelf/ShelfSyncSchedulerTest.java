/*
 * Runs the scheduled shelf sync once against the server from ChapterDownloadManagerTest, then
 * checks its result and its throttle. Completion is observed through MessageCenter: a main-looper
 * handler records each message's what value, and the test waits for 8198 after the scheduled run
 * and 8197 after the second call. The book is read back both from the DAO and from ShelfCache, so
 * the database and the in-memory shelf must both be updated.
 */
package com.ixneren.cn17k.shelf;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManagerTest;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.server.AppServer;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShelfSyncSchedulerTest {

    @Test
    public void syncAddsTheServersNewChaptersAndIsThrottled() throws Exception {
        Dao<ShelfItemBook, String> dao = StoragePaths.getApp().getDataHelper().getShelfDao();
        ShelfItemBook salt = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        salt.setBookId("1002");
        salt.setName("盐与铁");
        dao.create(salt);
        // Filled by the observer's handleMessage as MessageCenter delivers messages on the main
        // looper.
        final List<Integer> done = new ArrayList<>();
        Handler observer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.what);
            }
        };
        MessageCenter.addNewObserver(observer);
        AppServer server = ChapterDownloadManagerTest.startServer();
        try {
            ShelfSyncScheduler.start();
            // Up to 200 rounds, each advancing 50 ms of looper time and sleeping 20 ms of real
            // time, so both posted tasks and background work can make progress.
            for (int i = 0; i < 200 && !done.contains(8198); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // All three chapters are newer than a book that was never synced.
            ShelfItemBook row = dao.queryForId("1002");
            assertEquals(3, row.getNewChapterCount());
            assertEquals("1708416000000", row.getNtime());
            assertEquals(3, ShelfCache.getInstance().getShelfGroup().get(0).getNewChapterCount());

            // A manual sync right after is too soon: 8197, and no second request.
            ShelfSyncScheduler.stopSync();
            for (int i = 0; i < 200 && !done.contains(8197); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // The bookshelf path was hit once, by the first sync only, which shows the throttled
            // call sent nothing.
            assertEquals(1, server.hits("/bookmallinterface/bookshelf"));
        } finally {
            // Release and observer removal sit in finally, so a failed assert does not leave the
            // scheduler running or the handler registered.
            ShelfSyncScheduler.release();
            MessageCenter.removeObserver(observer);
            server.stop();
        }
    }
}
