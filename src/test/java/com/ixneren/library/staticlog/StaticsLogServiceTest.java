/*
 * Checks two paths that end in logs being sent or stored. The first test runs a local HTTP server,
 * points TestApp.postUrl at it and has StaticsLogService send one log item at once. It then picks
 * that item out of the JSON array in the posted body and waits for the service's database to
 * empty. The second test installs CrashHandler over a recording default handler, fires an uncaught
 * exception through it and reads the crash file written under the app's crash directory. tearDown
 * restores TestApp.debug and stops the server, since both outlive a single test.
 */
package com.ixneren.library.staticlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.library.TestApp;
import com.ixneren.library.exception.CrashHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StaticsLogServiceTest {

    private HttpServer server;

    @After
    public void tearDown() {
        TestApp.debug = true;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postNowSendsTheStoredLogAsJsonAndDeletesIt() throws Exception {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port. The real port is read back from getAddress when
        // postUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            // Each request is queued as its query string, a space, then the raw body. The test
            // thread can then split the two at the first space.
            bodies.add(exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The declared length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        TestApp.postUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        StaticsLogService service = StaticsLogService.getInstance();
        service.init(RuntimeEnvironment.getApplication());

        service.sendLog(new LogItem("2001", "1-50", "bid", "msg"), true);

        // Rows left by other tests in the shared log database are posted too: find this one.
        JSONObject item = null;
        // Waits up to 10 seconds for each request. The loop stops once the item is found, or when
        // a poll times out and returns null.
        for (String request; item == null && (request = bodies.poll(10, TimeUnit.SECONDS)) != null; ) {
            String[] parts = request.split(" ", 2);
            assertEquals("cnid=3000", parts[0]);
            // The body is URL-decoded before parsing, so the service is expected to send the JSON
            // array form-encoded.
            JSONArray items = new JSONArray(URLDecoder.decode(parts[1], "UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                if ("msg".equals(items.getJSONObject(i).optString("msg"))) {
                    item = items.getJSONObject(i);
                }
            }
        }
        assertNotNull("nothing posted", item);
        assertEquals("2001", item.getString("pft"));
        assertEquals("1-50", item.getString("pfp"));
        // ptt is expected to be an empty string. uid, like the cnid in the query, carries a value
        // this test never sets.
        assertEquals("", item.getString("ptt"));
        assertEquals("42", item.getString("uid"));
        assertTrue(item.get("uploaddate") instanceof Long);
        // Deletion may lag behind the post, so the database is polled up to 50 times at 100 ms,
        // about 5 seconds, before the final check.
        for (int i = 0; i < 50 && !service.mDbHelper.getLogItems().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(service.mDbHelper.getLogItems().isEmpty());
    }

    @Test
    public void crashIsWrittenToTheCrashDirAndHandedOn() throws Exception {
        // debug is turned off before the service and the crash handler are set up. tearDown turns
        // it back on for later tests.
        TestApp.debug = false;
        StaticsLogService.getInstance().init(RuntimeEnvironment.getApplication());
        final StringBuilder calls = new StringBuilder();
        // The original default handler is saved and restored in finally, so neither the recording
        // handler nor CrashHandler outlives this test.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> calls.append("previous:").append(e.getMessage()));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), () -> calls.append("listener;"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // The expected order shows that the crash listener runs first. The handler installed
        // before CrashHandler then gets the same exception.
        assertEquals("listener;previous:boom", calls.toString());

        File dir = new File(((TestApp) RuntimeEnvironment.getApplication()).getCrashDirPath());
        File[] files = null;
        // The file may appear after uncaughtException returns, so the directory is polled for up
        // to about 5 seconds.
        for (int i = 0; i < 50 && (files == null || files.length == 0); i++) {
            Thread.sleep(100);
            files = dir.listFiles();
        }
        assertNotNull(files);
        assertEquals(1, files.length);
        JSONObject json = new JSONObject(new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8"));
        assertTrue(json.getString("crash").contains("IllegalStateException: boom"));
        assertEquals("1.0.0", json.getString("version"));
    }
}
