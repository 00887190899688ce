/*
 * Checks that the reader's settings screen acts on an open reader. The server and a fresh visitor
 * come from BookChaptersActivityTest's helpers, and book 1001 is opened at its first chapter. The
 * settings activity is built from the request the reader's menu issues, and the reader stays alive
 * beside it. Each setting is then checked where it takes effect: the scrolling preferences, the
 * reader's volume-key handling, the stored system settings, the auto-buy status on the server and
 * shelf, the cache-clear toast, and finally the screen-off timeout once the result reaches the
 * reader.
 */
package com.ixneren.cn17k.ui;

import static com.ixneren.cn17k.ui.BookChaptersActivityTest.book1001;
import static com.ixneren.cn17k.ui.BookChaptersActivityTest.openReader;
import static com.ixneren.cn17k.ui.BookChaptersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.server.AppServer;

import org.geometerplus.fbreader.fbreader.ScrollingPreferences;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadSettingActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The shared helper provides the running server, and the matching helper stops it in
        // tearDown.
        server = BookChaptersActivityTest.startAsNewVisitor();
    }

    @After
    public void tearDown() throws Exception {
        BookChaptersActivityTest.stop(server);
    }

    @Test
    public void eachSettingChangesWhatTheOpenReaderDoes() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Set to 30 seconds first, so reading 60000 at the end proves the one-minute choice was
        // applied.
        Settings.System.putInt(resolver, "screen_off_timeout", 30000);
        ShelfItemBook book = book1001();
        StoragePaths.getApp().getDataHelper().getShelfDao().createOrUpdate(book);
        Chapter first = new Chapter();
        first.setId("100101");
        first.setName("第一章 补给船");
        ActivityController<ReadActivity> readerController = openReader(
                ReadActivity.createChapterIntent(RuntimeEnvironment.getApplication(), book, first), "守灯人");
        ReadActivity reader = readerController.get();

        // The main menu's last item opens the settings for a result.
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu key press just before this shows the main menu, so its last item can be
        // clicked.
        reader.findViewById(R.id.rv3_menu_item_8).performClick();
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        // The reader asks with request code 2, and the settings later reply with result code 2.
        assertEquals(2, request.requestCode);
        // Built from the very intent the reader issued, so the settings see what the reader
        // passed.
        ReadSettingActivity settings = Robolectric.buildActivity(ReadSettingActivity.class, request.intent).setup().get();

        settings.findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_page).performClick();
        assertEquals(ZLView.Animation.curl, ScrollingPreferences.Instance().AnimationOption.getValue());
        settings.findViewById(R.id.reader_setting_volume_key_close).performClick();
        // With the volume key off, onKeyDown returns false and leaves the key unhandled. With it
        // on, the reader handles the key and returns true.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        settings.findViewById(R.id.reader_setting_volume_key_open).performClick();
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        settings.findViewById(R.id.reader_setting_dialog_middle_screen_protect_1_min).performClick();
        settings.findViewById(R.id.reader_setting_push_close).performClick();
        settings.findViewById(R.id.reader_setting_wifi_open).performClick();
        // Push and Wi-Fi choices are read back through a new SystemSettingSharedPreferencesUtils,
        // so they must have been stored, not only shown.
        SystemSettingSharedPreferencesUtils system = new SystemSettingSharedPreferencesUtils(settings);
        assertFalse(system.isPushOpen());
        assertTrue(system.isWifiOpen());

        settings.findViewById(R.id.reader_setting_auto_buy_open).performClick();
        // Auto-buy is sent off asynchronously. Once the reader's readMode becomes 1, the server
        // must report "1" for book 1001 and the shelf row's flag must be 1.
        waitFor(() -> reader.readMode == 1);
        assertEquals("1", ContentService.fetchAutoBuyStatus("1001"));
        assertEquals(1, StoragePaths.getApp().getDataHelper().getShelfDao().queryForId("1001").getAutoBuyNextFlag());

        settings.findViewById(R.id.btn_clear_cache).performClick();
        String cleared = settings.getString(R.string.toast_clear_succeed);
        // The toast appears only when the clearing finishes, so the test waits for its text.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && cleared.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));

        // Back in the reader: the result re-lays the text out, and the screen goes off after a minute.
        settings.findViewById(R.id.title_left_imagebutton).performClick();
        // The title's back button finishes the settings with result code 2.
        assertTrue(settings.isFinishing());
        assertEquals(2, shadowOf(settings).getResultCode());
        // The result is handed to the reader explicitly, then a pause and resume run the reader's
        // resume path, which is where the timeout is checked.
        shadowOf(reader).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        readerController.pause().resume();
        assertEquals(60000, Settings.System.getInt(resolver, "screen_off_timeout"));
    }
}
