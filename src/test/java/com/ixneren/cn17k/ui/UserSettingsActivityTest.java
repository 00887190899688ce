/*
 * Drives two actions on the settings screen. Clicking the auto-update view flips its selected
 * state and the isAutoUpdateShelf preference in 17kAppPrefs. Confirming the clear dialog deletes
 * the storage root and shows the success toast. The clearing finishes off the test thread, so the
 * test polls until the dialog has closed.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    @Test
    public void theSwitchTogglesShelfAutoUpdateAndClearingEmptiesTheStorage() throws Exception {
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class,
                UserSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View autoUpdate = settings.findViewById(R.id.system_isAutoUpdate);
        // The starting state is read rather than assumed, so the test holds for either default.
        // The same value is the getBoolean fallback, so a key that was never written fails the
        // check.
        boolean was = autoUpdate.isSelected();
        autoUpdate.performClick();
        assertEquals(!was, autoUpdate.isSelected());
        assertEquals(!was, settings.getSharedPreferences("17kAppPrefs", Context.MODE_PRIVATE)
                .getBoolean("isAutoUpdateShelf", was));

        // A file under the book directory gives the clear step real content to delete;
        // createNewFile must report that it made a new file.
        File book = new File(StoragePaths.bookDir, "1001/dir.ski");
        book.getParentFile().mkdirs();
        assertTrue(book.createNewFile());
        settings.findViewById(R.id.rlyt_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rv3_ok).performClick();
        // Polls at most 100 times at 50 ms, about five seconds, and idles the main looper each
        // round so work posted back to it can close the dialog.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new File(StoragePaths.rootDir).exists());
        assertEquals(settings.getString(R.string.toast_clear_succeed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
