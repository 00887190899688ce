/*
 * Checks BookStoreActivity's bottom tabs and its WebViewController against Robolectric's shadow
 * WebView, whose loads are recorded rather than fetched. The first test clicks each tab and checks
 * the recorded URL, the selected state, and that the tab bar stays shown once the page title is
 * reported. The title is read from the local AppServer and passed in by hand. The second test
 * checks that finishing a load keeps the history and that refresh after an error retries the
 * failed page.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {

    @Test
    public void tabsLoadTheirPagesAndTheRightButtonOpensTheShelf() throws Exception {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class,
                BookStoreActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        WebView web = (WebView) store.findViewById(com.ixneren.library.R.id.base_webview);
        // Idling runs the initial load posted to the main looper before the recorded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UrlManager.getJingpinUrl(), shadowOf(web).getLastLoadedUrl());

        // The two arrays are parallel. Jingpin comes last, so after visiting the others its click
        // is a real switch back to the start page.
        int[] tabs = {R.id.btn_paihang, R.id.btn_fenlei, R.id.btn_mianfei, R.id.btn_sousuo, R.id.btn_jingpin};
        String[] urls = {UrlManager.getPaihangUrl(), UrlManager.getFenleiUrl(), UrlManager.getMainfeiUrl(),
                UrlManager.getSearchUrl(), UrlManager.getJingpinUrl()};
        // The server is needed only to fetch each page's title, because the shadow WebView only
        // records loads.
        AppServer server = new AppServer().start();
        try {
            for (int i = 0; i < tabs.length; i++) {
                store.findViewById(tabs[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
                assertTrue(store.findViewById(tabs[i]).isSelected());
                // The page's title, as the WebView reports it, keeps the tab bar shown.
                try (InputStream page = new URL(urls[i]).openStream()) {
                    String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                    // The offset of 7 skips the "<title>" tag itself. If either tag is missing,
                    // indexOf gives -1 and substring gets wrong bounds or throws.
                    store.onReceivedTitle(html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
                }
                assertTrue(store.findViewById(R.id.btm_tabs_view).isShown());
            }
        } finally {
            server.stop();
        }

        // The title bar's right area opens the shelf, checked after the server is stopped.
        store.findViewById(R.id.llyt_title_right).performClick();
        assertEquals(BookShelfActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadAskedToKeepHistoryKeepsItAndRefreshOnTheErrorPageRetriesTheFailedPage() {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class,
                BookStoreActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        WebViewController controller = (WebViewController) store.findViewById(R.id.webview_main_center);
        WebView web = (WebView) store.findViewById(com.ixneren.library.R.id.base_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = "http://www.example.com/book.html";
        // With false as the second argument, finishing the page does not clear the WebView's
        // history.
        controller.loadWebUrl(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow never finishes a load by itself, so the client callback is invoked here by
        // hand.
        client.onPageFinished(web, page);
        assertFalse(shadowOf(web).wasClearHistoryCalled());

        // The page fails (it needs no app headers): the error page shows, and a pull to refresh
        // loads the page again.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", page);
        controller.refresh();
        // Refresh reloads the URL that failed rather than whatever the error page showed.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
