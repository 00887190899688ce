/*
 * Runs the ChapterDownloadManager service under Robolectric and calls it through its
 * IRemoteService binder. It covers whole-book downloads, a task added while its book downloads,
 * paid chapters left out, pause and cancel, and resuming after a restart. Progress is watched by a
 * main-looper Handler registered with MessageCenter, which copies every message into a list that
 * waitFor consumes in arrival order. Tests that must see a download before it moves hold the
 * AppServer's monitor. startServer and setNetwork are also used by the shelf tests.
 */
package com.ixneren.cn17k.chapters.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.IRemoteService;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadManagerTest {

    private static final String BOOK = "1002";
    private static final String[] CHAPTERS = {"100301", "100302", "100303"};

    private AppServer server;
    private final List<Message> messages = new ArrayList<>();
    private final Handler observer = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because Android recycles the message once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        FileUtils.deleteDirectory(StoragePaths.bookDir + "/" + BOOK);
        // Registered here and removed in tearDown, so messages from later tests aren't collected.
        MessageCenter.addNewObserver(observer);
    }

    @After
    public void tearDown() {
        MessageCenter.removeObserver(observer);
        server.stop();
    }

    /** Port 80 may be held for a while by another test run on this machine. */
    public static AppServer startServer() throws Exception {
        // Retries every 500 ms, up to 600 retries (about 5 minutes), then rethrows the
        // BindException. Any other exception ends the loop at once.
        for (int i = 0; ; i++) {
            try {
                return new AppServer().start();
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static void setNetwork(boolean wifi) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi is either connected or disconnected, mobile is cleared, and offline leaves no
        // active network, so the app sees no connection at all.
        NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(wifi ? info : null);
    }

    private Message waitFor(int what) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time plus a 50 ms sleep. Messages before the match
        // are dropped, so waiting twice for one number needs two such messages.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Takes the first such message and the ones before it.
            while (!messages.isEmpty()) {
                Message m = messages.remove(0);
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message " + what);
    }

    private static IRemoteService bind(ServiceController<ChapterDownloadManager> controller) {
        // onBind is called directly because no real bind happens here. asInterface wraps the
        // binder it returns.
        return IRemoteService.Stub.asInterface(controller.get().onBind(new Intent()));
    }

    private static boolean allChaptersSaved() {
        for (String id : CHAPTERS) {
            if (!Chapter.hasDownload(BOOK, id)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void wholeBookDownloadsInTheBackgroundWithProgress() throws Exception {
        setNetwork(true);
        ServiceController<ChapterDownloadManager> controller = Robolectric.buildService(ChapterDownloadManager.class).create();
        IRemoteService service = bind(controller);
        DownloadState state;
        // Holding the server back keeps the download at its start.
        synchronized (server) {
            assertEquals(0, service.queueBookDownload(BOOK, "盐与铁"));
            waitFor(12289);
            state = service.getTaskState(BOOK);
            // The state fetched here is later read as 3 of 3 chapters, so the object keeps
            // updating as the download runs. Once the download is done, getTaskState gives null.
            assertEquals(0, state.getProcess());
        }
        Message done = waitFor(12290);
        // Message 12290 carries the book id and name as a String array.
        assertArrayEquals(new String[]{BOOK, "盐与铁"}, (String[]) done.obj);
        assertTrue(allChaptersSaved());
        assertEquals(3, state.getMax());
        assertEquals(3, state.getProcess());
        assertNull(service.getTaskState(BOOK));
        controller.destroy();
    }

    @Test
    public void taskAddedWhileItsBookDownloadsRunsAfterIt() throws Exception {
        setNetwork(true);
        ServiceController<ChapterDownloadManager> controller = Robolectric.buildService(ChapterDownloadManager.class).create();
        IRemoteService service = bind(controller);
        synchronized (server) {
            service.createTaskWithCount(BOOK, "盐与铁", 1);
            // Waits until the worker thread lists the book in downloadingSessions, so the
            // one-chapter task is already running when the whole book is asked for.
            for (int i = 0; i < 200 && !controller.get().thread.downloadingSessions.containsKey(BOOK); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(controller.get().thread.downloadingSessions.containsKey(BOOK));
            // The whole book, asked for while its first chapter downloads.
            service.createTaskWithCount(BOOK, "盐与铁", 3);
            // Each of the two tasks sends its own 12289, and after the monitor is released each
            // sends its own 12290.
            waitFor(12289);
            waitFor(12289);
        }
        waitFor(12290);
        waitFor(12290);
        assertTrue(allChaptersSaved());
        controller.destroy();
    }

    @Test
    public void unboughtPaidChaptersAreLeftOutOfTheDownload() throws Exception {
        setNetwork(true);
        ServiceController<ChapterDownloadManager> controller = Robolectric.buildService(ChapterDownloadManager.class).create();
        // 1001 has two paid chapters that this account has not bought.
        bind(controller).queueBookDownload("1001", "守灯人");
        // 12290 still arrives, naming 1001, even though chapters were left out.
        Message done = waitFor(12290);
        assertArrayEquals(new String[]{"1001", "守灯人"}, (String[]) done.obj);
        assertTrue(Chapter.hasDownload("1001", "100101"));
        assertFalse(Chapter.hasDownload("1001", "100201"));
        controller.destroy();
    }

    @Test
    public void queuedDownloadPausesAndCancels() throws Exception {
        // Offline, the queued task can't start, so it stays queued for the pause and cancel calls.
        setNetwork(false);
        ServiceController<ChapterDownloadManager> controller = Robolectric.buildService(ChapterDownloadManager.class).create();
        IRemoteService service = bind(controller);
        service.queueBookDownload(BOOK, "盐与铁");
        waitFor(12289);
        // A second request for the same book queues nothing.
        assertEquals(-1, service.queueBookDownload(BOOK, "盐与铁"));
        assertNotNull(service.getTaskState(BOOK));

        // pauseTask returns 0. The 200 ms sleep gives the service time to apply the pause before
        // the state is read, and 2 is the status reported for the paused task.
        assertEquals(0, service.pauseTask(BOOK));
        Thread.sleep(200);
        DownloadState state = service.getTaskState(BOOK);
        assertTrue(state.isPaused());
        assertEquals(2, service.getDownloadStatus(BOOK));

        service.cancelTask(BOOK);
        Thread.sleep(200);
        assertNull(service.getTaskState(BOOK));
        // Cancelling also deletes the task's rows for this book from the cache table, so a
        // restarted service has nothing to restore.
        assertTrue(StoragePaths.getApp().getDataHelper().getCacheDao().queryForEq("bookId", BOOK).isEmpty());
        controller.destroy();
    }

    @Test
    public void downloadResumesAfterTheServiceRestartsAndTheNetworkComesBack() throws Exception {
        setNetwork(false);
        ServiceController<ChapterDownloadManager> first = Robolectric.buildService(ChapterDownloadManager.class).create();
        bind(first).queueBookDownload(BOOK, "盐与铁");
        waitFor(12289);
        // Both messages must arrive before the first service is destroyed, so the queued task is
        // stored by then. After create, the second service sends 12288 again.
        waitFor(12288);
        first.destroy();
        assertFalse(allChaptersSaved());

        // The new service restores the stored task; it starts once Wi-Fi is back (16386).
        ServiceController<ChapterDownloadManager> second = Robolectric.buildService(ChapterDownloadManager.class).create();
        waitFor(12288);
        assertNotNull(bind(second).getTaskState(BOOK));
        setNetwork(true);
        // No real connectivity change happens here, so the network message is broadcast directly.
        MessageCenter.broadcast(Message.obtain(null, 16386));
        waitFor(12290);
        assertTrue(allChaptersSaved());
        second.destroy();
    }
}
