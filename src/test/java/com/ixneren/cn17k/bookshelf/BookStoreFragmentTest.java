/*
 * Opens MainFragmentActivity on page 2 and checks that the store's web view loads the channel page
 * first. It then checks that each tab button loads its own page and becomes selected.
 */
package com.ixneren.cn17k.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.ui.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {

    @Test
    public void theStoreOpensOnTheBoutiquePageAndEachTabLoadsItsPage() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class,
                MainFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), 2, "")).setup().get();
        // The store view is taken as the parent of its bottom tab bar, so the web view and buttons
        // are looked up inside the store page only.
        View store = (View) main.findViewById(R.id.btm_tabs_view).getParent();
        WebView web = (WebView) store.findViewById(com.ixneren.library.R.id.base_webview);
        // Runs the posted loads before reading the last loaded URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerUrls.getChannelUrl(), shadowOf(web).getLastLoadedUrl());

        // urls[i] is the page expected for tabs[i]. The boutique tab comes last, so it is clicked
        // after another tab has replaced its page and must load it again.
        int[] tabs = {R.id.btn_paihang, R.id.btn_fenlei, R.id.btn_mianfei, R.id.btn_sousuo, R.id.btn_jingpin};
        String[] urls = {ServerUrls.getRankingUrl(), ServerUrls.getBookCategoryListUrl(),
                ServerUrls.getChannelMfUrl(), ServerUrls.getSearchUrl(), ServerUrls.getChannelUrl()};
        for (int i = 0; i < tabs.length; i++) {
            store.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(store.findViewById(tabs[i]).isSelected());
        }
    }
}
