package com.ixneren.cn17k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.cn17k.beans.InDomain;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.library.exception.CrashHandler;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CN17KApplicationTest {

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

        // The log service sends a log at once to the app's log URL (set as the domains call does).
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
            // Answered before it is recorded, so the service deletes the sent row: no row is left
            // for later tests.
            bodies.add(body);
        });
        server.start();
        try {
            InDomain domain = new InDomain();
            domain.setLog("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
            ServerUrls.saveDomains(domain);
            StaticsLogService.getInstance().sendLog(new LogItem("1001", "start-test"), true);
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            assertTrue(URLDecoder.decode(body, "UTF-8").contains("start-test"));
        } finally {
            server.stop(0);
        }
    }
}
