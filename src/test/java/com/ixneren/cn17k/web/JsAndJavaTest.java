/*
 * Drives JsAndJava the way a page does: it takes the interface registered on a web view under
 * WebViewController.JS_NAME and calls js2Client with a JSON object holding fun and data. The tests
 * check three calls. addToShelf stores a book in the shelf DAO, and read starts ReadActivity.
 * toBuy opens PayWebActivity on the given URL, and that page finishes once it receives download.
 */
package com.ixneren.cn17k.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.CommonWebActivity;
import com.ixneren.cn17k.ui.PayWebActivity;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.cn17k.view.WebViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bridge's calls as a page makes them: window.JsAndJava.js2Client(json). */
@RunWith(RobolectricTestRunner.class)
public class JsAndJavaTest {

    private static WebView webOf(Activity activity) {
        return (WebView) activity.findViewById(com.ixneren.library.R.id.base_webview);
    }

    /**
     * Builds the call as {"fun":fun,"data":data}. data is inserted as it is, so it must already be
     * valid JSON, and fun is quoted without escaping. The main looper is then idled, so work the
     * bridge posts there runs before the caller asserts.
     */
    private static void pageCalls(WebView web, String fun, String data) {
        JsAndJava bridge = (JsAndJava) shadowOf(web).getJavascriptInterface(WebViewController.JS_NAME);
        bridge.js2Client("{\"fun\":\"" + fun + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after setup, so a page load started while the activity was created is recorded before
     * tests read it.
     */
    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void addToShelfPutsTheBookOnTheShelf() throws Exception {
        Activity store = open(CommonWebActivity.class,
                CommonWebActivity.createIntent(RuntimeEnvironment.getApplication(), ServerUrls.getChannelUrl()));
        // The book must be absent first, so the later lookup shows that the call added it.
        assertFalse(StoragePaths.getApp().getDataHelper().getShelfDao().idExists("1002"));
        pageCalls(webOf(store), "addToShelf",
                "{\"bid\":\"1002\",\"bname\":\"Harbour\",\"author\":\"Lin\",\"uptime\":\"1712736000000\",\"cover\":\"1002.png\"}");
        assertEquals("Harbour", StoragePaths.getApp().getDataHelper().getShelfDao().queryForId("1002").getName());
    }

    @Test
    public void readOpensTheReader() throws Exception {
        Activity store = open(CommonWebActivity.class,
                CommonWebActivity.createIntent(RuntimeEnvironment.getApplication(), ServerUrls.getChannelUrl()));
        pageCalls(webOf(store), "read", "{\"bid\":\"1001\",\"bn\":\"Lighthouse\",\"author\":\"Lin\",\"cover\":\"1001.png\"}");
        Intent started = null;
        // The reader may be started after js2Client has returned, so the started activity is
        // polled for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void toBuyOpensThePayPageWhichClosesOnceTheBookIsDownloaded() {
        Activity store = open(CommonWebActivity.class,
                CommonWebActivity.createIntent(RuntimeEnvironment.getApplication(), ServerUrls.getChannelUrl()));
        String payUrl = ServerUrls.getSubscribeUrl("1001", "100103");
        pageCalls(webOf(store), "toBuy", "{\"url\":\"" + payUrl + "\",\"title\":\"Pay\"}");
        // The pay page is started from the store activity, so the intent is read from that
        // activity's shadow.
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is reused to build the pay activity, so it carries the URL and title
        // that the page passed.
        Activity pay = open(PayWebActivity.class, started);
        assertEquals(payUrl, shadowOf(webOf(pay)).getLastLoadedUrl());
        // download names book 1001, the same book as the pay URL built above.
        pageCalls(webOf(pay), "download", "{\"bid\":\"1001\",\"bn\":\"Lighthouse\"}");
        assertTrue(pay.isFinishing());
    }
}
