package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.UrlManager;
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
                BookStoreActivity.Instance(RuntimeEnvironment.getApplication())).setup().get();
        WebView web = (WebView) store.findViewById(com.ixneren.library.R.id.base_webview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UrlManager.getJingpinUrl(), shadowOf(web).getLastLoadedUrl());

        int[] tabs = {R.id.btn_paihang, R.id.btn_fenlei, R.id.btn_mianfei, R.id.btn_sousuo, R.id.btn_jingpin};
        String[] urls = {UrlManager.getPaihangUrl(), UrlManager.getFenleiUrl(), UrlManager.getMainfeiUrl(),
                UrlManager.getSearchUrl(), UrlManager.getJingpinUrl()};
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
                    store.onReceivedTitle(html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
                }
                assertTrue(store.findViewById(R.id.btm_tabs_view).isShown());
            }
        } finally {
            server.stop();
        }

        store.findViewById(R.id.llyt_title_right).performClick();
        assertEquals(BookShelfActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }
}
