/*
 * Drives BookChaptersActivity for book 1001 against a local AppServer: the chapter list with its
 * volume headers, each row's marks, the section picker, the order button, and tapping chapters
 * into ReadActivity or PayWebActivity. The static helpers are also used by other tests.
 * startAsNewVisitor and stop bracket each test, forget resets files and singletons, and waitFor,
 * nextStarted and openReader poll with the main looper idled in between. Volume headers are rows
 * of the list, so every position counts them.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.IxnerenBookReadStartData;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.ChapterManager;
import com.ixneren.cn17k.chapters.TryReadManager;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.server.AppServer;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BookChaptersActivityTest {

    /**
     * Each test gets its own server, and markBought on it changes what later chapter requests
     * return.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = startAsNewVisitor();
    }

    @After
    public void tearDown() throws Exception {
        stop(server);
    }

    /** The server stand-in, and a new user: the start logs in as a visitor. */
    static AppServer startAsNewVisitor() throws Exception {
        // The server starts first so that the login below has something to answer it.
        AppServer server = new AppServer().start();
        forget();
        // Logging out and deleting userDir before login means no saved account remains, so login
        // starts as a new visitor.
        AccountManager.getInstance().logout();
        FileUtils.deleteDirectory(StoragePaths.userDir);
        AccountManager accounts = AccountManager.getInstance();
        accounts.login();
        waitFor(accounts::isLoggedIn);
        return server;
    }

    static void stop(AppServer server) throws Exception {
        server.stop();
        forget();
        AccountManager.getInstance().logout();
    }

    /** A new process: no book 1001 files, no chapter lists in memory, no loader tied to a test's app. */
    static void forget() throws Exception {
        FileUtils.deleteDirectory(StoragePaths.bookDir + "/1001");
        // Sets the static sInstance field to null by reflection, so the next access builds a new
        // ChapterManager or TryReadManager. If that field is renamed this throws
        // NoSuchFieldException, and if it is made final, set throws IllegalAccessException.
        for (Class<?> single : new Class<?>[] {ChapterManager.class, TryReadManager.class}) {
            Field instance = single.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static ShelfItemBook book1001() {
        ShelfItemBook book = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        book.setBookId("1001");
        book.setName("守灯人");
        return book;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), running main-looper tasks between
     * checks. The final assert turns a timeout into a test failure instead of a silent return.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static BookChaptersActivity openList(Chapter current) throws InterruptedException {
        BookChaptersActivity list = Robolectric.buildActivity(BookChaptersActivity.class, BookChaptersActivity.createIntent(
                RuntimeEnvironment.getApplication(), book1001(), current)).setup().visible().get();
        // Seven rows: five chapters plus the two volume headers. Waiting for chapterStates too
        // ensures the marks have data.
        waitFor(() -> list.chapterStates != null && list.chapters.size() == 7);
        return list;
    }

    /** The intent of the activity started last, once one has been started. */
    static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued and get then removes it, so each call consumes exactly one
        // started activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Joins every extra's value with spaces, so callers can search for a fragment such as cid=
     * without knowing the key. The result also serves as the assert message.
     */
    static String extras(Intent intent) {
        String all = "";
        for (String key : intent.getExtras().keySet()) {
            all += intent.getExtras().get(key) + " ";
        }
        return all;
    }

    /** Starts the reader from the intent and waits until its text holds the words. */
    static ActivityController<ReadActivity> openReader(Intent intent, String words) throws InterruptedException {
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().visible();
        waitFor(() -> readerText().contains(words));
        return reader;
    }

    /** The reader's text, a line a paragraph. */
    static String readerText() {
        // Before any reader has run, Instance or its Model may be null. The text is then empty and
        // waitFor keeps polling.
        FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
        BookModel model = app == null ? null : app.Model;
        String text = "";
        for (int i = 0; model != null && i < model.getTextModel().getParagraphsNumber(); i++) {
            text += model.getTextModel().getParagraphText(i) + "\n";
        }
        return text;
    }

    static List<String> rows(BookChaptersActivity list) {
        List<String> names = new ArrayList<>();
        for (Chapter c : list.chapters) {
            names.add(c.getName());
        }
        return names;
    }

    /** Which of the row's marks show: V(ip), L(ock), P(oint), C(urrent), in that order. */
    static String marks(BookChaptersActivity list, int position) {
        // A new row is built with no convert view, so the marks reflect the adapter's current
        // state rather than a recycled view.
        View row = list.chapterAdapter.getView(position, null, list.chapterListView);
        int[] ids = {R.id.iv_bookvip, R.id.iv_book_open_lock, R.id.iv_point, R.id.v_reading_indicator};
        String marks = "";
        for (int i = 0; i < ids.length; i++) {
            // For example, a row whose vip and point icons are visible gives "VP", and a row with
            // none gives "".
            marks += row.findViewById(ids[i]).getVisibility() == View.VISIBLE ? "VLPC".charAt(i) : "";
        }
        return marks;
    }

    @Test
    public void aTwoVolumeBookShowsItsSectionAndMarksAndTheTappedChapterOpensInTheReader() throws Exception {
        // A local list from an older visit (its update time put back to before chapter 3) and one
        // downloaded chapter.
        VolumeRepository.fetchVolumesFromServer("1001", null);
        File dir = new File(StoragePaths.bookDir, "1001/dir.ski");
        try (RandomAccessFile f = new RandomAccessFile(dir, "rw")) {
            // The last 8 bytes of dir.ski are rewritten as a big-endian long holding an earlier
            // time in epoch milliseconds. That is how the stored list is made older than chapter
            // 3.
            f.seek(f.length() - 8);
            f.writeLong(Instant.parse("2024-03-02T12:00:00Z").toEpochMilli());
        }
        // Writing a file named after the chapter id is enough for chapter 100101 to count as
        // downloaded, which the title colour checked below shows.
        Files.write(new File(StoragePaths.bookDir, "1001/100101").toPath(), "补给船来了。".getBytes("utf-8"));
        Chapter current = new Chapter();
        current.setId("100102");
        BookChaptersActivity list = openList(current);

        assertEquals(Arrays.asList("第一卷 礁石", "第一章 补给船", "第二章 灯", "第三章 日志",
                "第二卷 风暴", "第四章 信号", "第五章 另一个守灯人"), rows(list));
        assertEquals("1-5" + list.getString(R.string.common_chapter), ((TextView) list.findViewById(R.id.btn_section)).getText().toString());
        // Chapter 3 on is newer than the local list; 4 and 5 are paid and not bought; 2 is being read.
        assertEquals(Arrays.asList("", "C", "P", "VP", "VP"), Arrays.asList(marks(list, 1), marks(list, 2),
                marks(list, 3), marks(list, 5), marks(list, 6)));
        TextView downloaded = list.chapterAdapter.getView(1, null, list.chapterListView).findViewById(R.id.txt_chapter_title);
        assertEquals(list.getResources().getColor(R.color.chapter_list_downloaded_color), downloaded.getCurrentTextColor());

        list.findViewById(R.id.btn_section).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sections = picker.getContentView().findViewById(R.id.content_list);
        // The picker offers a single section, the 1-5 on the button. Choosing it closes the popup
        // and keeps all 7 rows.
        assertEquals(1, sections.getAdapter().getCount());
        sections.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        assertEquals(7, list.chapters.size());

        // Position 3 is 第三章 日志, id 100103, because the header at position 0 shifts the chapters
        // down by one.
        list.chapterListView.performItemClick(null, 3, 3);
        Intent reader = nextStarted();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("100103", ((IxnerenBookReadStartData) reader.getSerializableExtra("StartReadDataKey")).getChapterId());
        openReader(reader, "绿布封面的值守日志");
    }

    @Test
    public void theOrderButtonReversesTheList() throws Exception {
        BookChaptersActivity list = openList(null);
        List<String> before = rows(list);
        list.findViewById(R.id.btn_order).performClick();
        // Volumes swap places and each volume's chapters reverse, while every header stays
        // directly above its own chapters.
        assertEquals(Arrays.asList("第二卷 风暴", "第五章 另一个守灯人", "第四章 信号",
                "第一卷 礁石", "第三章 日志", "第二章 灯", "第一章 补给船"), rows(list));
        list.findViewById(R.id.btn_order).performClick();
        assertEquals(before, rows(list));
    }

    @Test
    public void aPaidChapterOpensThePayPageAndItsTextOnceTheStandInIsToldItWasBought() throws Exception {
        BookChaptersActivity list = openList(null);
        // Position 5 is 第四章 (id 100201), the first chapter of volume two, which is paid and
        // unbought for a new visitor.
        list.chapterListView.performItemClick(null, 5, 5);
        Intent pay = nextStarted();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(extras(pay), extras(pay).contains("cid=100201"));
        // No chapter file is written when the server answers with a pay page.
        assertFalse(new File(StoragePaths.bookDir, "1001/100201").exists());

        server.markBought(AccountManager.getInstance().getUid(), "1001", 100201);
        // The same tap, after the purchase is recorded, opens the reader with the chapter's text
        // instead of the pay page.
        list.chapterListView.performItemClick(null, 5, 5);
        ReadActivity reader = openReader(nextStarted(), "风暴从南边来了").get();
        // The reader's download button asks the stand-in and is sent to pay for chapter 5.
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        reader.findViewById(R.id.btn_download).performClick();
        pay = nextStarted();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        // Only 100201 was marked bought, so the next chapter, 100202, still goes to the pay page.
        assertTrue(extras(pay), extras(pay).contains("cid=100202"));
    }
}
