/*
 * Tests the update checker against a local AppServer. The first test publishes version 2.0.0 and
 * runs a manual check. It waits for the CAlertDialog that offers the version, accepts it, and
 * expects a view intent for a non-empty APK file. The second test cancels an ApkDownloadTask and
 * then runs its background body directly. It expects that no APK named from the cnid and version
 * code is left in the storage root.
 */
package com.ixneren.cn17k.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.UserSettingsActivity;
import com.ixneren.library.dialog.CAlertDialog;
import com.ixneren.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndItsApkDownloadedAndOpened() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        AppServer server = new AppServer().start();
        try {
            server.setLatestVersion(2, "2.0.0", "Faster pages");
            // The settings screen is built before the check runs, and its getString formats the
            // expected dialog title.
            Activity screen = Robolectric.buildActivity(UserSettingsActivity.class,
                    UserSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
            // The manual check, as the user centre's checkVersion call makes it.
            UpdateChecker.getInstance().checkNewVersion(false);
            Dialog dialog = null;
            // Polls for up to 100 rounds of 50 ms until the newest dialog is a CAlertDialog; other
            // dialogs shown on the way do not end the loop.
            for (int i = 0; i < 100 && !(dialog instanceof CAlertDialog); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            assertEquals(screen.getString(R.string.new_version, "2.0.0"),
                    ((TextView) dialog.findViewById(com.ixneren.library.R.id.base_dialog_title_tv)).getText().toString());

            dialog.findViewById(com.ixneren.library.R.id.base_dialog_ok_btn).performClick();
            Intent install = null;
            // The download and the start of the install activity happen after the click returns,
            // so the next started activity is polled in the same way.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // A non-zero length shows that the file the intent points at was actually written.
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadCancelledWhileRunningLeavesNoApkForTheNextAttempt() throws Exception {
        AppServer server = new AppServer().start();
        try {
            server.setLatestVersion(3, "3.0.0", "More pages");
            UpdateChecker.ApkDownloadTask task = UpdateChecker.getInstance().new ApkDownloadTask("3");
            // The user cancels the download dialog before the package has been read.
            task.cancel();
            // Calling doInBackground on the test thread makes the run synchronous, so the file
            // check on the next line sees its final result.
            task.doInBackground("http://127.0.0.1/apk/cn17k-3.0.0.apk");
            // The expected name is rootDir + "/" + cnid + "_3.apk", where "3" is the version code
            // passed to the task constructor.
            assertFalse(new File(StoragePaths.rootDir + "/" + StoragePaths.getApp().getCnid() + "_3.apk").exists());
        } finally {
            server.stop();
        }
    }
}
