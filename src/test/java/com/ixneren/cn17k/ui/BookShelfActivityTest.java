/*
 * Covers BookShelfActivity's grid of shelf books, the BookInfoSyncService schedule, and the
 * new-chapter badge a sync adds. Books are written directly into the shelf DAO before the activity
 * starts. The activity fills its list asynchronously, so firstRow polls the adapter, idling the
 * main looper, until the first tile shows the wanted text. Each list row holds up to three tiles,
 * v_book1 to v_book3. The service is closed after every test so that its scheduled runs do not
 * reach the next one.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.IxnerenBookReadStartData;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.shelf.BookInfoSyncService;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.pulltorefresh.PullToRefreshListView;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    private final CN17KApplication app = (CN17KApplication) RuntimeEnvironment.getApplication();

    @After
    public void stopSync() {
        BookInfoSyncService.close();
    }

    /**
     * createOrUpdate is keyed by book id. lastRead sets the shelf order, with larger values first
     * as the first test shows.
     */
    private void shelve(String bookId, String name, long lastRead) throws Exception {
        ShelfItemBook book = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        book.setBookId(bookId);
        book.setName(name);
        book.setLastReadDate(lastRead);
        app.getDataHelper().getShelfDao().createOrUpdate(book);
    }

    /** The first row of the shelf once it matches the wanted text in the given tile's view. */
    private View firstRow(BookShelfActivity activity, int viewId, String wanted) throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View row = null;
        // Tries up to 100 times, 100 ms apart. On timeout it returns the last row seen, which may
        // be null or not match, and leaves the failure to the caller's asserts.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            row = list.getAdapter().getCount() > 0 ? list.getAdapter().getView(0, null, list) : null;
            // Only the first tile of row 0 is checked, and a view that is not visible never
            // matches.
            TextView text = row == null ? null : (TextView) row.findViewById(R.id.v_book1).findViewById(viewId);
            if (text != null && text.getVisibility() == View.VISIBLE && wanted.equals(text.getText().toString())) {
                return row;
            }
            Thread.sleep(100);
        }
        return row;
    }

    @Test
    public void shelfShowsTwoBooksAndOpensOne() throws Exception {
        // 守灯人 has the later read date (2000 against 1000), so it takes the first tile.
        shelve("1001", "守灯人", 2000);
        shelve("1002", "盐与铁", 1000);
        BookShelfActivity activity = Robolectric.buildActivity(BookShelfActivity.class,
                BookShelfActivity.createIntent(app)).setup().get();

        View row = firstRow(activity, R.id.txt_book_name, "守灯人");
        // Newest read first, then the second book, then the add tile.
        assertEquals("守灯人", ((TextView) row.findViewById(R.id.v_book1).findViewById(R.id.txt_book_name)).getText().toString());
        assertEquals("盐与铁", ((TextView) row.findViewById(R.id.v_book2).findViewById(R.id.txt_book_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.v_book3).findViewById(R.id.txt_book_name).getVisibility());

        row.findViewById(R.id.v_book2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
        IxnerenBookReadStartData data = (IxnerenBookReadStartData) started.getSerializableExtra("StartReadDataKey");
        // The read start data carries the clicked tile's shelf book, so the second tile opens book
        // 1002.
        assertEquals("1002", data.getShelfBook().getBookId());
    }

    @Test
    public void manualSyncLeavesTheAutomaticSyncQueued() throws Exception {
        List<Integer> done = new ArrayList<>();
        Handler observer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.what);
            }
        };
        MessageCenter.addNewObserver(observer);
        try {
            BookInfoSyncService.start();
            BookChaptersActivityTest.waitFor(() -> done.contains(8198));
            BookInfoSyncService.doSync();
            BookChaptersActivityTest.waitFor(() -> done.contains(8197));
            // The next automatic run is due 300 s later.
            new SystemSettingSharedPreferencesUtils(app).setLastSyncDate(0);
            ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
            BookChaptersActivityTest.waitFor(() -> done.indexOf(8198) != done.lastIndexOf(8198));
        } finally {
            MessageCenter.removeObserver(observer);
        }
    }

    @Test
    public void syncShowsTheNewChapterBadge() throws Exception {
        shelve("1001", "守灯人", 1000);
        // Only this test starts a server, after the book is shelved, so the sync triggered by
        // opening the shelf reaches it.
        AppServer server = new AppServer().start();
        try {
            BookShelfActivity activity = Robolectric.buildActivity(BookShelfActivity.class,
                    BookShelfActivity.createIntent(app)).setup().get();
            // The stand-in counts the book's five chapters as new since position 1.
            View row = firstRow(activity, R.id.txt_num, "5");
            TextView badge = (TextView) row.findViewById(R.id.v_book1).findViewById(R.id.txt_num);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("5", badge.getText().toString());
            // The sync also stores an ntime on the book's row, which shelve never set.
            assertNotNull(app.getDataHelper().getShelfDao().queryForId("1001").getNtime());
        } finally {
            server.stop();
        }
    }
}
