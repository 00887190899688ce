/*
 * Checks that a silent upgrade check against a local AppServer shows a CAlertDialog. Its title
 * must contain the server's newer version name and its message must be the version's description.
 * Before each test, reflection resets the singleton, so a check left over from earlier in the
 * process cannot block this one.
 */
package com.ixneren.cn17k.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ixneren.library.BaseActivity;
import com.ixneren.library.R;
import com.ixneren.library.dialog.CAlertDialog;
import com.ixneren.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /**
     * The manager is a process-wide singleton; a shelf test in the same run may leave a check whose
     * reply was dropped with that test's main looper, and a running check blocks a new one.
     */
    @Before
    public void freshManager() throws Exception {
        // Setting the static sInstance field to null makes the next getInstance call build a new
        // manager; this depends on the field keeping that exact name.
        Field instance = UpgradeManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void silentCheckOffersTheServersNewerVersion() throws Exception {
        AppServer server = new AppServer().start();
        try {
            server.setLatestVersion(2, "2.0.0", "Faster shelf");
            Robolectric.buildActivity(BaseActivity.class).setup();
            UpgradeManager.getInstance().checkNewVersion(true);
            Dialog dialog = null;
            // Polls up to 100 rounds of 100 ms, about ten seconds. Each round idles the main
            // looper, so a reply posted there by the check's background work can show its dialog.
            for (int i = 0; i < 100 && !(dialog instanceof CAlertDialog); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            assertTrue(dialog instanceof CAlertDialog);
            assertTrue(dialog.isShowing());
            String title = ((TextView) dialog.findViewById(R.id.base_dialog_title_tv)).getText().toString();
            // The title is passed as the assertion message, so a failure reports the text that was
            // actually shown.
            assertTrue(title, title.contains("2.0.0"));
            assertEquals("Faster shelf", ((TextView) dialog.findViewById(R.id.base_dialog_msg_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
