/*
 * Drives the bookshelf fragment inside MainFragmentActivity against a local AppServer. It covers
 * tile order from stored shelf rows, the long-press detail and delete dialogs, books added or
 * bought, sync on open and on pull, and whole-book downloads through the bound
 * ChapterDownloadManager. setUp starts the server with Wi-Fi on, clears book files and the cached
 * ad date, and makes the main screen the top task. openShelf then binds the service and builds the
 * activity. Checks render each adapter row to read the tiles, and waits idle the main looper in
 * small steps while background work finishes.
 */
package com.ixneren.cn17k.bookshelf;

import static com.ixneren.cn17k.ui.BookChaptersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.Account;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManager;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManagerTest;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.shelf.AddShelfTask;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.MainFragmentActivity;
import com.ixneren.cn17k.ui.PayWebActivity;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.cn17k.web.JsAndJava;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    private AppServer server;
    private ServiceController<ChapterDownloadManager> service;
    private ActivityController<MainFragmentActivity> controller;
    private BookShelfFragment fragment;

    @Before
    public void setUp() throws Exception {
        // startServer retries while the port is busy. setNetwork(true) makes a connected Wi-Fi the
        // active network.
        server = ChapterDownloadManagerTest.startServer();
        ChapterDownloadManagerTest.setNetwork(true);
        // Chapter files left by earlier tests would change the delete and download checks.
        FileUtils.deleteDirectory(StoragePaths.bookDir);
        // No ad config fetched by earlier tests: the shelf shows only its books.
        StoragePaths.getApp().getCacheManager().remove("advtise_cache_date_17k" + StoragePaths.getApp().getVersionName());
        // As on a device, the app's own screen is the running task's top (ActivityStack asks).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Both may still be null when a test fails before openShelf. Only the latest activity
            // and service are closed here, which is why a test that reopens the shelf closes the
            // first pair itself.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            if (service != null) {
                service.destroy();
            }
            MessageCenter.clear();
            // A reconnect logs in: no account is left for later tests.
            FileUtils.deleteDirectory(StoragePaths.userDir);
            // Posts the shelf's click logs, so that no stored log is left for later tests.
            StaticsLogService.getInstance().postLogNow();
            // Waits up to about 1 s (20 × 50 ms) for the server to record a log post, then another
            // 300 ms. The server is stopped in finally even when a step throws.
            for (int i = 0; i < 20 && server.logItems().isEmpty(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
        } finally {
            server.stop();
        }
    }

    private static ShelfItemBook book(String id, String name, long readDate) throws Exception {
        ShelfItemBook b = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        b.setBookId(id);
        b.setName(name);
        b.setAuthorName("Author " + id);
        b.setLastReadDate(readDate);
        StoragePaths.getApp().getDataHelper().getShelfDao().createOrUpdate(b);
        return b;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // Each step advances the main looper by 50 ms, running whatever falls due, then sleeps
            // 20 ms so background threads can post. idle(20) is therefore about 1 s of looper
            // time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private void openShelf() throws InterruptedException {
        // The shelf binds the download service; Robolectric hands over this service's binder.
        service = Robolectric.buildService(ChapterDownloadManager.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChapterDownloadManager.class),
                service.get().onBind(new Intent()));
        // setup() takes the activity through create, start and resume, so its pager and fragments
        // exist by the next line.
        controller = Robolectric.buildActivity(MainFragmentActivity.class,
                MainFragmentActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        // Keeps the last BookShelfFragment among the activity's pages. If there is none, fragment
        // keeps its earlier value.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof BookShelfFragment) {
                fragment = (BookShelfFragment) page;
            }
        }
        idle(20);
    }

    /** The tile views in shelf order (three a row), empty tiles left out. */
    private List<View> tiles() {
        ListView list = fragment.listView.getRefreshableView();
        List<View> tiles = new ArrayList<>();
        // Each adapter position is one row of three tile slots. Rendering with a null convertView
        // builds fresh views from the current data.
        for (int row = 0; row < fragment.adapter.getCount(); row++) {
            View rowView = fragment.adapter.getView(row, null, list);
            for (int id : new int[]{R.id.v_book1, R.id.v_book2, R.id.v_book3}) {
                View tile = rowView.findViewById(id);
                // Slots past the last book in a row aren't visible and are skipped.
                if (tile.getVisibility() == View.VISIBLE) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View tile : tiles()) {
            TextView name = tile.findViewById(R.id.txt_book_name);
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "+");
        }
        return names;
    }

    private View tile(String name) {
        for (View tile : tiles()) {
            if (name.equals(((TextView) tile.findViewById(R.id.txt_book_name)).getText().toString())) {
                return tile;
            }
        }
        // A missing book fails the test as an assertion instead of a null pointer.
        throw new AssertionError("no tile " + name);
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private Dialog longPress(String name) throws InterruptedException {
        tile(name).performLongClick();
        idle(2);
        return ShadowDialog.getLatestDialog();
    }

    private void waitForToast(String text) throws InterruptedException {
        // Up to 200 idle steps (about 10 s of looper time) until the latest toast has exactly this
        // text. A null toast keeps the loop going.
        for (int i = 0; i < 200 && (ShadowToast.getLatestToast() == null || !text.equals(lastToast())); i++) {
            idle(1);
        }
        assertEquals(text, lastToast());
    }

    private void pull() {
        View list = fragment.listView;
        long t = SystemClock.uptimeMillis();
        // Fakes a pull-down: down at y=50, four moves at 550*i/4 (187, 325, 462, 600), then up at
        // 600. That is a 550 px drag over 50 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + 550 * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void shelfShowsTheStoredBooksLastReadFirstThenTheAddTile() throws Exception {
        book("1002", "盐与铁", 1000L);
        book("1001", "守灯人", 2000L);
        openShelf();
        // The book read at 2000 comes before the one read at 1000, and the add tile is last.
        assertEquals("[守灯人, 盐与铁, +]", names().toString());
    }

    @Test
    public void onlyTheFirstLaunchWithTheAdFlagDelaysTheLoadingView() throws Exception {
        // With the flag set, the first open leaves loadingView null, while a reopen creates it.
        new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).setShowAdView(true);
        openShelf();
        assertNull(fragment.loadingView);
        // The first activity and service must be closed here because openShelf overwrites both
        // fields, and tearDown closes only the latest.
        controller.pause().stop().destroy();
        service.destroy();
        openShelf();
        assertNotNull(fragment.loadingView);
    }

    @Test
    public void addTileOpensTheStorePage() throws Exception {
        openShelf();
        // With no books, the only tile is the add tile. Clicking it switches the main pager to
        // page 2.
        tiles().get(0).performClick();
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    @Test
    public void readingABookMovesItFirstWithItsReadPercent() throws Exception {
        book("1002", "盐与铁", 1000L);
        book("1001", "守灯人", 2000L);
        openShelf();
        AccountManager.getInstance().login(); // as the start does
        waitFor(() -> AccountManager.getInstance().account != null);
        tile("盐与铁").performClick();
        // The click records the reader's intent instead of starting it. Running ReadActivity from
        // that intent is what moves the book to the front and gives it a read percent.
        Intent read = shadowOf(controller.get()).getNextStartedActivity();
        Robolectric.buildActivity(ReadActivity.class, read).setup();
        waitFor(() -> names().get(0).equals("盐与铁"));
        assertEquals("[盐与铁, 守灯人, +]", names().toString());
        assertEquals("33%", ((TextView) longPress("盐与铁").findViewById(R.id.rv3_txt_book_read_percent)).getText().toString());
    }

    @Test
    public void longPressShowsTheBookDetails() throws Exception {
        book("1002", "盐与铁", 1000L);
        openShelf();
        Dialog detail = longPress("盐与铁");
        assertEquals("盐与铁", ((TextView) detail.findViewById(R.id.rv3_txt_book_name)).getText().toString());
        assertEquals("作者：Author 1002", ((TextView) detail.findViewById(R.id.rv3_txt_author)).getText().toString());
        // An IxneRen-type book shows TXT as its type, and its download action is visible.
        assertEquals("TXT", ((TextView) detail.findViewById(R.id.rv3_txt_book_type)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rv3_txt_download).getVisibility());
    }

    private void delete(String name, boolean withFiles) throws InterruptedException {
        // Clearing toasts stops waitForToast from matching the success toast of an earlier delete.
        ShadowToast.reset();
        longPress(name).findViewById(R.id.rv3_txt_delete).performClick();
        idle(2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.rv3_cb_delete_cache)).setChecked(withFiles);
        confirm.findViewById(com.ixneren.library.R.id.base_dialog_ok_btn).performClick();
        waitForToast("删除成功");
    }

    @Test
    public void deleteRemovesTheBookAndItsFilesOnlyWhenAsked() throws Exception {
        book("1002", "盐与铁", 1000L);
        book("1001", "守灯人", 2000L);
        // One chapter file per book, so deleting with files and without files can be told apart.
        FileUtils.writeFromBuffer(StoragePaths.bookDir + "/1002", "100301", "text".getBytes());
        FileUtils.writeFromBuffer(StoragePaths.bookDir + "/1001", "100101", "text".getBytes());
        openShelf();

        delete("盐与铁", true);
        assertEquals("[守灯人, +]", names().toString());
        assertFalse(new File(StoragePaths.bookDir + "/1002").exists());

        delete("守灯人", false);
        assertEquals("[+]", names().toString());
        // Without files, the chapter file stays, but the shelf table is empty.
        assertTrue(new File(StoragePaths.bookDir + "/1001/100101").exists());
        assertEquals(0, StoragePaths.getApp().getDataHelper().getShelfDao().countOf());
    }

    @Test
    public void addedOrBoughtBookAppearsOnTheShelf() throws Exception {
        openShelf();
        ShelfItemBook salt = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        salt.setBookId("1002");
        salt.setName("盐与铁");
        // Adds a book the way a detail page does. The toast and then the tile show that it reached
        // the shelf, and the DAO check shows it reached storage.
        new AddShelfTask(controller.get(), salt, null).execute("");
        waitForToast("《盐与铁》已加入书架");
        assertEquals("[盐与铁, +]", names().toString());
        assertTrue(StoragePaths.getApp().getDataHelper().getShelfDao().idExists("1002"));

        // The pay page reports a bought book through the bridge.
        WebView pay = Robolectric.buildActivity(PayWebActivity.class, PayWebActivity.Instance(controller.get(),
                ServerUrls.getSubscribeUrl("1001", "100103"), "Pay")).setup().get().findViewById(com.ixneren.library.R.id.base_webview);
        ((JsAndJava) shadowOf(pay).getJavascriptInterface(WebViewController.JS_NAME)).js2Client(
                "{\"fun\":\"doBuyResult\",\"data\":{\"result\":0,\"bid\":\"1001\",\"bn\":\"守灯人\"}}");
        idle(5);
        assertTrue(names().contains("守灯人"));
    }

    @Test
    public void syncShowsNewChaptersAutomaticallyAndOnPull() throws Exception {
        book("1002", "盐与铁", 1000L);
        openShelf();
        // Waits up to 100 steps for the new-chapter badge. The automatic sync after opening
        // reports 3 for book 1002.
        for (int i = 0; i < 100 && tile("盐与铁").findViewById(R.id.txt_num).getVisibility() != View.VISIBLE; i++) {
            idle(1);
        }
        assertEquals("3", ((TextView) tile("盐与铁").findViewById(R.id.txt_num)).getText().toString());

        // A pull syncs again once 15 s have passed since the last sync.
        AccountManager.getInstance().account = Account.fromJson("{\"uid\":\"7\",\"uname\":\"u\",\"token\":\"t\"}");
        new SystemSettingSharedPreferencesUtils(controller.get()).setLastSyncDate(System.currentTimeMillis() - 16000);
        // Counts shelf requests before the pull, so the check measures only the pull's own
        // request.
        int requests = server.hits("/bookmallinterface/bookshelf");
        pull();
        waitForToast("书架已更新");
        assertFalse(fragment.listView.isRefreshing());
        assertEquals(requests + 1, server.hits("/bookmallinterface/bookshelf"));
    }

    @Test
    public void pullLoggedOutOrOfflineShowsItsToastAndEnds() throws Exception {
        book("1002", "盐与铁", 1000L);
        openShelf();
        pull();
        // openShelf leaves no account, so the first pull shows the login toast and its refresh
        // ends.
        waitForToast("请先登录");
        assertFalse(fragment.listView.isRefreshing());

        AccountManager.getInstance().account = Account.fromJson("{\"uid\":\"7\",\"uname\":\"u\",\"token\":\"t\"}");
        ChapterDownloadManagerTest.setNetwork(false);
        pull();
        // With an account but no network, the error toast shows. idle(10) gives the refresh time
        // to end after the toast.
        waitForToast(fragment.getString(R.string.common_net_error));
        idle(10);
        assertFalse(fragment.listView.isRefreshing());
    }

    @Test
    public void userPageLoadsAgainWithTheUserOnceTheStartLoginEnds() throws Exception {
        openShelf();
        WebView user = controller.get().findViewById(R.id.webview_main_center).findViewById(com.ixneren.library.R.id.base_webview);
        // The user page first loads without a token header. The connectivity broadcast leads to a
        // login, after which the page must load again carrying the account's token.
        assertFalse(shadowOf(user).getLastAdditionalHttpHeaders().containsKey("token"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shadowOf(user).getLastAdditionalHttpHeaders().containsKey("token"));
        assertEquals(AccountManager.getInstance().getToken(), shadowOf(user).getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void wholeBookDownloadsFromTheDetailDialogWithTheTilesProgress() throws Exception {
        book("1002", "盐与铁", 1000L);
        openShelf();
        // While this thread holds the server's monitor the download can't move, so the tile must
        // show its download state at 0%. Leaving the block lets it finish.
        synchronized (server) {
            longPress("盐与铁").findViewById(R.id.rv3_txt_download).performClick();
            waitForToast("开始下载");
            idle(5);
            View tile = tile("盐与铁");
            assertEquals(View.VISIBLE, tile.findViewById(R.id.v_dowload_state).getVisibility());
            assertEquals("0%", ((TextView) tile.findViewById(R.id.txt_progress)).getText().toString());
        }
        waitForToast("《盐与铁》下载完成");
        assertEquals(View.GONE, tile("盐与铁").findViewById(R.id.v_dowload_state).getVisibility());
        // 100303 is the book's last chapter file, so its presence means the whole book was saved.
        assertTrue(new File(StoragePaths.bookDir + "/1002/100303").isFile());
    }

    @Test
    public void queuedDownloadStartsWhenTheNetworkComesBack() throws Exception {
        book("1002", "盐与铁", 1000L);
        ChapterDownloadManagerTest.setNetwork(false);
        openShelf();
        // Queued through the fragment's bound service while offline, so no chapter is saved after
        // 10 idle steps.
        fragment.downloadService.queueBookDownload("1002", "盐与铁");
        idle(10);
        assertFalse(new File(StoragePaths.bookDir + "/1002/100301").exists());

        ChapterDownloadManagerTest.setNetwork(true);
        // The connectivity broadcast after Wi-Fi is back is what starts the queued download.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForToast("《盐与铁》下载完成");
    }
}
