/*
 * Exercises ReadActivity with Robolectric in native graphics mode, so pages are really drawn and
 * can be checked pixel by pixel. Each test starts a local AppServer, logs in and saves book 1002
 * on the shelf. It then opens the book and waits until FBReaderApp's text model holds the opening
 * line of one of its chapters, read from stubs/data/chapters. The helpers read paragraphs from the
 * model, render the decor view into a bitmap, and send synthetic taps and drags to open menus or
 * toggle bookmarks. The tests cover the banner ad, drawn text, chapter jumps, font size, night
 * mode, bookmarks, reopening at the saved chapter and the chapter preloader.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.view.AdvtisementBannerView;
import com.ixneren.server.AppServer;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.m17k.ChapterReadingPreloader;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Reading a shelf book of the server stand-in (book 1002, three free chapters). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    private AppServer server;
    /**
     * The shelf entry every test opens. It is built and saved through the shelf DAO in setUp.
     */
    private ShelfItemBook book;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        CN17KApplication app = (CN17KApplication) RuntimeEnvironment.getApplication();
        AccountManager.getInstance().login();
        // Waits on the account field being set, since login returns before it completes.
        waitFor(() -> AccountManager.getInstance().account != null);
        book = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        book.setBookId("1002");
        book.setName("盐与铁");
        book.setAuthorName("李江");
        // The book must be on the shelf before the reader is started with it.
        app.getDataHelper().getShelfDao().createOrUpdate(book);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the main looper's queued work before each 50 ms sleep, for up to 200 rounds, about ten
     * seconds. It fails through assertTrue if the condition still does not hold.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** The first line of the chapter's text. */
    private static String chapterText(String chapterId) throws Exception {
        // The path is relative to the working directory. Example: chapterId 100301 reads
        // stubs/data/chapters/1002/100301.txt and returns the text before its first newline.
        String text = new String(Files.readAllBytes(Paths.get("stubs/data/chapters/1002/" + chapterId + ".txt")),
                StandardCharsets.UTF_8);
        return text.split("\n")[0];
    }

    private static CN17KApplication app() {
        return (CN17KApplication) RuntimeEnvironment.getApplication();
    }

    private static FBReaderApp reader() {
        return (FBReaderApp) FBReaderApp.Instance();
    }

    /** The paragraphs the reading view shows. */
    private static String shownText() {
        // Returns an empty string while there is no reader or model yet, so waitFor can poll
        // before the book loads.
        if (reader() == null || reader().Model == null) {
            return "";
        }
        ZLTextModel model = reader().Model.getTextModel();
        StringBuilder text = new StringBuilder();
        // Joins every paragraph of the model, not only the visible page, so contains checks the
        // whole loaded text.
        for (int i = 0; i < model.getParagraphsNumber(); i++) {
            text.append(model.getParagraphText(i)).append('\n');
        }
        return text.toString();
    }

    /**
     * Either chapter is accepted, because a saved reading position can open the second chapter, as
     * the reopening test relies on. The activity is made visible so its views are laid out and can
     * be drawn.
     */
    private ActivityController<ReadActivity> open() throws Exception {
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class,
                ReadActivity.createStartIntent(RuntimeEnvironment.getApplication(), book)).setup().visible();
        waitFor(() -> shownText().contains(chapterText("100301")) || shownText().contains(chapterText("100302")));
        return controller;
    }

    private static Bitmap screen(ReadActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's current size, so the view must already be laid out; a zero width
        // or height would make createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A tap in the middle of the drawn page, which opens the main menu. */
    private static void tapPageMiddle(ReadActivity activity) {
        // Draws the page before sending touches. DOWN and UP at the page centre, 50 ms apart, form
        // a tap, and idling the looper lets the menu appear.
        screen(activity);
        View page = activity.findViewById(R.id.main_view);
        long time = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the page down to its end and lets go. */
    private static void pullPageDown(ReadActivity activity) {
        // Drags on the scroll view at x 160 from y 40 through 60 to 300, 20 ms apart, and releases
        // at 300: a downward pull of 260 pixels. Nothing is idled here, so callers wait on the
        // resulting bookmark state.
        screen(activity);
        View pull = activity.findViewById(R.id.scroll_view);
        long time = SystemClock.uptimeMillis();
        int[] ys = {40, 60, 300};
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, ys[0], 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 160, ys[1], 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 160, ys[2], 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 160, ys[2], 0));
    }

    /**
     * Taps to show the main menu, clicks the item, and returns the content of the most recent
     * popup window Robolectric recorded, which is taken to be the item's popup.
     */
    private static View openMenuItem(ReadActivity activity, int itemId) {
        tapPageMiddle(activity);
        activity.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** The lowest row of the page with anything but the background on it. */
    private static int lowestInkedRow(ReadActivity activity) {
        // The pixel at (2, 2) is taken as the background colour. Rows are scanned from the page's
        // bottom edge upward, and the first row with any other colour is returned, or -1 if the
        // page is blank.
        Bitmap bitmap = screen(activity);
        View page = activity.findViewById(R.id.main_view);
        int background = bitmap.getPixel(2, 2);
        for (int y = page.getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < page.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != background) {
                    return y;
                }
            }
        }
        return -1;
    }

    @Test
    public void readerShowsItsBannerAd() throws Exception {
        // The ad config is fetched first (the splash binds the ad service), then the book is opened.
        Robolectric.buildService(AdvertisementService.class).create();
        // The service is created directly so the KK-3 slot is known before the book is opened.
        waitFor(() -> AdvertisementManager.getInstance().getAdvertisementById("KK-3") != null);
        try {
            ReadActivity activity = open().get();
            AdvtisementBannerView banner = (AdvtisementBannerView) activity.findViewById(R.id.adv_binner);
            // The banner counts as shown once it and its plaque view are visible and the plaque's
            // first child is a ViewPager.
            waitFor(() -> banner.isShown() && banner.findViewById(R.id.adv_plaque_view).isShown()
                    && ((ViewGroup) banner.findViewById(R.id.adv_plaque_view)).getChildAt(0) instanceof ViewPager);
        } finally { // the other tests read without the ad config
            // The cache key is a fixed prefix joined with getVersionName(). Removing it runs even
            // if the wait fails.
            app().getCacheManager().remove("advtise_cache_date_17k" + app().getVersionName());
        }
    }

    @Test
    public void openedBookShowsItsFirstChapter() throws Exception {
        ReadActivity activity = open().get();
        assertTrue(shownText().contains(chapterText("100301")));

        // The rendered page is also saved under target for inspection. mkdirs creates the
        // directory if it is missing.
        Bitmap bitmap = screen(activity);
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/reader-first-chapter.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Text is drawn on the page: its pixels are not all of the background's colour.
        View page = activity.findViewById(R.id.main_view);
        // The background is sampled at x 2, two pixels above the page's bottom edge.
        int background = bitmap.getPixel(2, page.getHeight() - 2);
        int inked = 0;
        // Scans only the top third and every second column. More than 500 differing samples count
        // as drawn text.
        for (int y = 0; y < page.getHeight() / 3; y++) {
            for (int x = 0; x < page.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != background) {
                    inked++;
                }
            }
        }
        assertTrue(inked > 500);
    }

    @Test
    public void nextChapterShowsTheNextText() throws Exception {
        ReadActivity activity = open().get();
        // Menu item 7's popup holds the next-chapter button.
        View jump = openMenuItem(activity, R.id.rv3_menu_item_7);
        jump.findViewById(R.id.btn_next_chapter).performClick();
        waitFor(() -> shownText().contains(chapterText("100302")));
        // The first chapter's line must be gone from the whole model, so the model was replaced
        // rather than extended.
        assertTrue(!shownText().contains(chapterText("100301")));
    }

    @Test
    public void fontSizeButtonChangesTheSize() throws Exception {
        ReadActivity activity = open().get();
        // The base font size is read before any change. Four increases must raise it by exactly 4,
        // one per click.
        int before = ZLTextStyleCollection.Instance().getBaseStyle().getFontSize();
        // Taken before the font change as the baseline for how far down the text reaches.
        int textBottom = lowestInkedRow(activity);
        View fontMenu = openMenuItem(activity, R.id.rv3_menu_item_1);
        for (int i = 0; i < 4; i++) {
            fontMenu.findViewById(R.id.txt_font_increase).performClick();
        }
        assertEquals(before + 4, ZLTextStyleCollection.Instance().getBaseStyle().getFontSize());
        // Larger letters: the same text reaches further down the page.
        assertTrue(lowestInkedRow(activity) > textBottom + 10);
    }

    @Test
    public void nightModeChangesTheColours() throws Exception {
        ReadActivity activity = open().get();
        View page = activity.findViewById(R.id.main_view);
        // The background is sampled at x 2, halfway down the page, before and after the night-mode
        // item is clicked. Night must be opaque black, 0xff000000.
        int dayBackground = screen(activity).getPixel(2, page.getHeight() / 2);
        tapPageMiddle(activity);
        activity.findViewById(R.id.rv3_menu_item_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int nightBackground = screen(activity).getPixel(2, page.getHeight() / 2);
        assertNotEquals(dayBackground, nightBackground);
        assertEquals(0xff000000, nightBackground);
    }

    @Test
    public void bookmarkAddedIsListedAndRemovedAgain() throws Exception {
        ReadActivity activity = open().get();
        // Bookmarks are stored under the book file's path, which is used below to query the
        // database.
        String bookKey = reader().Model.Book.File.getPath();
        // One pull on the page adds a bookmark. It must reach the current page, the database and
        // the model, with the chapter id as its tag.
        pullPageDown(activity);
        waitFor(() -> reader().BookTextView.getBookmarksInCurPage().size() == 1);
        assertEquals(1, SQLiteBooksDatabase.Instance().loadBookmarks(bookKey).size());
        assertEquals("100301", reader().Model.getAllBookmarks().get(0).getTag());

        // A second pull on the same page removes it again, from all three places.
        pullPageDown(activity);
        waitFor(() -> reader().BookTextView.getBookmarksInCurPage().isEmpty());
        assertEquals(0, SQLiteBooksDatabase.Instance().loadBookmarks(bookKey).size());
        assertTrue(reader().Model.getAllBookmarks().isEmpty());
    }

    @Test
    public void reopenedBookReturnsToTheSavedChapter() throws Exception {
        ActivityController<ReadActivity> first = open();
        View jump = openMenuItem(first.get(), R.id.rv3_menu_item_7);
        jump.findViewById(R.id.btn_next_chapter).performClick();
        waitFor(() -> shownText().contains(chapterText("100302")));
        // The first reader moves to the second chapter and is then taken through pause, stop and
        // destroy before a new reader opens the same book.
        first.pause().stop().destroy();

        open();
        // open() accepts either chapter, so this assertion narrows it to the second.
        assertTrue(shownText().contains(chapterText("100302")));
    }

    @Test
    public void preloadingABookWithNoChaptersYetLeavesThePreloaderWorking() throws Exception {
        // Book 1009's saved table of contents has one volume and no chapters in it yet.
        File dir = new File(VolumeRepository.getBookDir("1009"));
        dir.mkdirs();
        byte[] volume = "{\"vd\":1,\"vn\":\"v1\"}".getBytes(StandardCharsets.UTF_8);
        // DataOutputStream writes the ints and longs big-endian. The volume goes in as its byte
        // length followed by its UTF-8 JSON.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "dir.ski")))) {
            out.writeInt(0);
            out.writeLong(1009);
            out.writeInt(1);
            out.writeInt(1);
            out.writeInt(volume.length);
            out.write(volume);
            out.writeInt(0);
            out.writeLong(0);
        }
        // Loading book 1009's resources, which have no chapters, must leave the preloader able to
        // load a chapter of book 1002 afterwards.
        ChapterReadingPreloader.loadReadResource("1009", null);
        ChapterReadingPreloader.Instance().loadChapter("1002", "100301");
        waitFor(() -> ChapterReadingPreloader.Instance().getChapterContentByChapterId("100301") != null);
    }
}
