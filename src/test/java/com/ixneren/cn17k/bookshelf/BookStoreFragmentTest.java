package com.ixneren.cn17k.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {

    @Test
    public void theStoreOpensOnTheBoutiquePageAndEachTabLoadsItsPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BookStoreFragment()).commitNow();
        WebView web = (WebView) host.findViewById(com.ixneren.library.R.id.base_webview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerUrls.getChannelUrl(), shadowOf(web).getLastLoadedUrl());

        int[] tabs = {R.id.btn_paihang, R.id.btn_fenlei, R.id.btn_mianfei, R.id.btn_sousuo, R.id.btn_jingpin};
        String[] urls = {ServerUrls.getRankingUrl(), ServerUrls.getBookCategoryListUrl(),
                ServerUrls.getChannelMfUrl(), ServerUrls.getSearchUrl(), ServerUrls.getChannelUrl()};
        for (int i = 0; i < tabs.length; i++) {
            host.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(host.findViewById(tabs[i]).isSelected());
        }
    }
}
