/*
 * Runs the app's network clients against a local AppServer: shelf updates, volume lists, chapter
 * contents, book detail and reader download info, plus the user-detail URL check and the
 * download-notification receiver. Each test gets a new server, an empty book 1001 directory and a
 * logged-in account. Teardown undoes all three. The sync test shows that storage follows the
 * server's answers: only text that comes back is saved, and a paid chapter opens once the server
 * has a purchase recorded for the current uid.
 */
package com.ixneren.cn17k.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContent;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.beans.VolumeList;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.shelf.ShelfUpdateClient;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's own server calls against the server stand-in (stubs/com/ixneren/server). */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * A new server is started and stopped for each test, so purchases recorded with markBought do
     * not carry over to the next test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // Removes chapter files left by earlier runs, so the hasDownload checks reflect only this
        // test's fetches.
        FileUtils.deleteDirectory(VolumeRepository.getBookDir("1001"));
        AccountManager manager = AccountManager.getInstance();
        manager.login();
        // Login completes asynchronously. The loop polls up to 100 times, 100 ms apart (about ten
        // seconds), and idles the main looper each round so that callbacks posted there run. The
        // assert then fails setUp if login never finished.
        for (int i = 0; i < 100 && !manager.isLoggedIn(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(manager.isLoggedIn());
    }

    @After
    public void tearDown() {
        server.stop();
        AccountManager.getInstance().logout();
        FileUtils.deleteDirectory(VolumeRepository.getBookDir("1001"));
    }

    /**
     * Carries only what queryUpdates needs here: the id and the last known ntime. A null ntime
     * stands for a book that was never synced.
     */
    private static ShelfItemBook book(String id, String ntime) {
        ShelfItemBook book = new ShelfItemBook();
        book.setBookId(id);
        book.setNtime(ntime);
        return book;
    }

    @Test
    public void shelfSyncVolumesAndChaptersWithTheUnboughtPaidChapterRefused() throws Exception {
        // Book 1001 was synced after its third chapter (2024-03-03 08:00 UTC); 1002 never was.
        List<ShelfItemBook> updates = new ShelfUpdateClient().queryUpdates(
                Arrays.asList(book("1001", "1709452800000"), book("1002", null)));
        // Results follow the request order. Book 1001 reports 2 new chapters and gets a later
        // ntime from the server. Book 1002, with no ntime, counts all 3 of its chapters as new.
        assertEquals(2, updates.size());
        assertEquals("1001", updates.get(0).getBookId());
        assertEquals(2, updates.get(0).getNewChapterCount());
        assertEquals("1712908800000", updates.get(0).getNtime());
        assertEquals(3, updates.get(1).getNewChapterCount());

        VolumeList volumes = VolumeRepository.fetchVolumesFromServer("1001", null);
        assertEquals(2, volumes.getVolumes().size());
        assertEquals("第二卷 风暴", volumes.getVolumes().get(1).getName());
        assertEquals(5, volumes.getChapterCount());
        // loadVolumes reads storage rather than the server. The matching count of 5 shows that
        // fetchVolumesFromServer saved the list it fetched.
        assertEquals(5, VolumeRepository.loadVolumes("1001").getChapterCount());

        // Contents come back in the order of the requested ids. The true flag asks for auto-buy on
        // both chapters.
        List<ChapterContent> contents = VolumeRepository.fetchChapterContents("1001", Arrays.asList(100101L, 100201L), true);
        assertTrue(new String(contents.get(0).getContent(), "UTF-8").startsWith("正午时分，补给船把林远留在礁石上"));
        assertTrue(Chapter.hasDownload("1001", "100101"));
        // Auto-buy asked for, but nothing is bought: the paid chapter comes back as its pay page.
        assertNull(contents.get(1).getContent());
        assertTrue(contents.get(1).getPayUrl().endsWith("payChapter?bid=1001&cid=100201"));
        assertFalse(Chapter.hasDownload("1001", "100201"));
        assertFalse(VolumeRepository.fetchBookDetail("1001", -1, -1).getChapters().containsKey("100201"));
        assertEquals("2", ContentService.fetchReaderDownloadInfo("100101", "1001").get("type"));

        // The app's token tells the server who reads: a chapter marked bought for this account opens.
        server.markBought(AccountManager.getInstance().getUid(), "1001", 100201);
        // Auto-buy is off this time, so the chapter opens only because the server now has it
        // marked bought for this uid.
        contents = VolumeRepository.fetchChapterContents("1001", Collections.singletonList(100201L), false);
        assertTrue(new String(contents.get(0).getContent(), "UTF-8").startsWith("风暴从南边来了"));
    }

    @Test
    public void userDetailPageWithAQueryIsKnownAndADownloadClickOpensTheDownloads() {
        // A query string after the user detail URL still counts as that page.
        assertTrue(ServerUrls.isUserDetailUrl(ServerUrls.getUserDetailUrl() + "?uid=7"));

        Context app = RuntimeEnvironment.getApplication();
        // The receiver is given null and a single download id. A notification click is enough for
        // it to start the system's view-downloads activity.
        new DownloadClickReceiver(null).onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{5L}));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf((Application) app).getNextStartedActivity().getAction());
    }

    @Test
    public void serverErrorsReachTheCallerWithTheServersMessage() throws Exception {
        // For an unknown book, volumes and chapter contents fail with NetErrorException while book
        // detail fails with UIErrorMsgException. Each carries the server's own message, so callers
        // have to catch different types.
        try {
            VolumeRepository.fetchVolumesFromServer("999", null);
            fail();
        } catch (NetErrorException e) {
            assertEquals("No such book", e.getMessage());
        }
        try {
            VolumeRepository.fetchChapterContents("999", Collections.singletonList(1L), false);
            fail();
        } catch (NetErrorException e) {
            assertEquals("No such book", e.getMessage());
        }
        try {
            VolumeRepository.fetchBookDetail("999", -1, -1);
            fail();
        } catch (UIErrorMsgException e) {
            assertEquals("No such book", e.getMessage());
        }
    }
}
