/*
 * Checks that starting the application loads its base config and installs the crash handler and
 * the image loader. It also checks that the log service can deliver a log to a local AppServer.
 * Delivery is asynchronous, so the test polls the server's received items rather than checking
 * once.
 */
package com.ixneren.cn17k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixneren.library.exception.CrashHandler;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.server.AppServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CN17KApplicationTest {

    /**
     * True once any log item the server received has a pfp field equal to the given text.
     */
    private static boolean logged(AppServer server, String pfp) {
        for (JsonObject item : server.logItems()) {
            if (pfp.equals(item.get("pfp").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startReadsBaseConfigAndSetsUpLogCrashAndImages() throws Exception {
        // Robolectric starts the application the manifest names.
        CN17KApplication app = (CN17KApplication) RuntimeEnvironment.getApplication();

        // Values of assets/base_config.properties (without the file: svn -1, counts 0).
        assertEquals("1", app.getSvnCode());
        assertEquals(5, app.getPostCrashOnce());
        assertEquals(10, app.getPostLogOnce());
        assertEquals("3000", app.getCnid());
        assertTrue(app.isDebug());

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(ImageLoader.getInstance().isInited());

        // The log service sends a log at once to the app's log URL.
        AppServer server = new AppServer().start();
        try {
            StaticsLogService.getInstance().sendLog(new LogItem("1001", "start-test"), true);
            // Polls up to 100 times at 100 ms, about 10 seconds in all, and stops as soon as the
            // log arrives.
            for (int i = 0; i < 100 && !logged(server, "start-test"); i++) {
                Thread.sleep(100);
            }
            assertTrue(logged(server, "start-test"));
            // Lets the reply reach the service, which then deletes the sent row.
            Thread.sleep(300);
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
