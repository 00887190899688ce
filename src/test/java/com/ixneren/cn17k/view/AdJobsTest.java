/*
 * Exercises the ad slots from the local AppServer's advert config across the app's screens. These
 * cover the splash, the main screen's promotion bar, the shelf's ad tile, ad APK downloads,
 * banner, plaque and interstitial views, and no-fill feed requests. Each test gets its own
 * AppServer. Tests that need the config build AdvertisementService first and wait until advert
 * KK-0 is known. tearDown destroys that service, clears MessageCenter, resets Placeholder.noFill
 * and stops the server, so state set by one test does not reach the next.
 */
package com.ixneren.cn17k.view;

import static com.ixneren.cn17k.ui.BookChaptersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.StartApp;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.bookshelf.BookShelfFragment;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManager;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.cn17k.ui.FlashActivity;
import com.ixneren.cn17k.ui.MainFragmentActivity;
import com.ixneren.library.BaseApplication;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.pulltorefresh.PullToRefreshListView;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;
import cn.velmera.rx_sdk_x.custom.InstStream;
import cn.velmera.rx_sdk_x.custom.VelmeraStream;

/** The ad slots of the server stand-in's config (stubs/data/adverts.json) on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private AppServer server;
    /**
     * Assigned only by fetchAds, so tearDown destroys it only in tests that created the service.
     */
    private ServiceController<AdvertisementService> ads;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
    }

    @After
    public void tearDown() {
        if (ads != null) {
            ads.destroy();
        }
        // MessageCenter is reached through static calls, so it is cleared here rather than left to
        // carry over into the next test.
        MessageCenter.clear();
        // noFill is static and is set by the no-fill test, so it is put back to false before any
        // other test runs.
        Placeholder.noFill = false;
        server.stop();
    }

    /** The ad service's first fetch of the config. */
    private void fetchAds() throws Exception {
        // create runs the service's onCreate. waitFor then blocks until KK-0 can be looked up,
        // which the tests take as the sign that the config has been stored.
        ads = Robolectric.buildService(AdvertisementService.class).create();
        waitFor(() -> AdvertisementManager.getInstance().getAdvertisementById("KK-0") != null);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     * Children are visited in index order, so the earliest match in that order wins, and null
     * means no view in the tree matched.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashShowsItsAdAndMovesOnWhenTheAdCloses() throws Exception {
        fetchAds();
        StartApp.serveBoundServices(RuntimeEnvironment.getApplication());
        // With mIsShowGuide false, the next screen the test expects is MainFragmentActivity.
        ReflectionHelpers.setField(BaseApplication.getApplication(), "mIsShowGuide", false);
        // setup does not report window focus, so the focus change is delivered explicitly after
        // it.
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().windowFocusChanged(true).get();
        // 100 ms of looper time lets posted work show the ad before the decor view is searched for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View adView = findText(flash.getWindow().getDecorView(), "Baidu splash ad");
        assertTrue(adView != null && adView.isShown());
        assertFalse(flash.isFinishing());
        // Advancing by Placeholder.SPLASH_MS lets the ad close. The splash must then be finishing
        // and must have started the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.SPLASH_MS));
        assertTrue(flash.isFinishing());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen, opened as the splash opens it once the ad service has fetched the config. */
    private MainFragmentActivity openMainScreen() throws Exception {
        fetchAds();
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric does not connect bindService calls by itself. Registering the binder of a
        // created ChapterDownloadManager lets the main screen's bind to that component succeed.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChapterDownloadManager.class),
                Robolectric.buildService(ChapterDownloadManager.class).create().get().onBind(new Intent()));
        return Robolectric.buildActivity(MainFragmentActivity.class, MainFragmentActivity.createIntent(app)).setup().get();
    }

    @Test
    public void promotionBarShowsTheConfigMarqueeUntilClosed() throws Exception {
        MainFragmentActivity main = openMainScreen();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = main.findViewById(R.id.main_promotion_view);
        TextView text = (TextView) bar.findViewById(R.id.adv_notice_content);
        assertEquals(AdvertisementManager.getInstance().getAdvertisementById("KK-1").getInfo(), text.getText().toString());
        // A positive height for the notice layout shows that it was laid out, not just marked
        // visible.
        assertTrue(text.isShown() && bar.findViewById(R.id.adv_notice_layout).getHeight() > 0);
        main.findViewById(R.id.main_promotion_close).performClick();
        // Closing hides the whole bar, not only the text.
        assertFalse(bar.isShown());
    }

    /** The main screen's shelf page, opened after the config fetch: its type-6 ad is the first tile. */
    private View shelfAdTile() throws Exception {
        // Of the main screen's fragments, the last BookShelfFragment found is the one used.
        BookShelfFragment fragment = null;
        for (Fragment page : openMainScreen().getSupportFragmentManager().getFragments()) {
            if (page instanceof BookShelfFragment) {
                fragment = (BookShelfFragment) page;
            }
        }
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The shelf list fills only after the config and the shelf have loaded. The wait lasts
        // until row 0's v_book1 tile shows the ad's name, and each check asks the adapter for a
        // new view of that row.
        waitFor(() -> list.getAdapter().getCount() > 0 && "Free Reader Plus: tap to install".equals(((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.v_book1).findViewById(R.id.txt_book_name)).getText().toString()));
        // The tile comes from a fresh getView call with a null convertView, not from the list's
        // on-screen child.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.v_book1);
    }

    @Test
    public void shelfShowsTheShelfAdAsItsFirstTile() throws Exception {
        assertEquals(View.VISIBLE, shelfAdTile().getVisibility());
    }

    @Test
    public void apkDownloadWithoutItsFolderEndsAsFailed() throws Exception {
        // Storage is reported as mounted, so the missing apkDir, deleted on the next line, is the
        // only condition under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.deleteDirectory(StoragePaths.apkDir);
        List<Integer> sent = new ArrayList<>();
        // The handler records each message's what on the main looper, and idling delivers them.
        // The expected list holds exactly one entry, 36872, so any other message or any extra
        // message fails the test.
        new ContentService(RuntimeEnvironment.getApplication()).downloadApk(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        }, "http://api.novel.example/apk/reader-plus.apk");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(36872), sent);
    }

    @Test
    public void clickedApkAdDownloadsAndItsNotificationOffersTheInstall() throws Exception {
        {
            shelfAdTile().performClick();
            Intent start;
            // Each getNextStartedService call takes one intent off the queue of started services,
            // so earlier starts are skipped in order.
            do { // the shelf also starts its own services
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!start.hasExtra("Down_App_Action_17k"));
            String url = start.getStringExtra("Down_App_Action_17k");
            assertTrue(url.endsWith("/apk/reader-plus.apk"));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
            // Robolectric starts no service: the started intent is handed to the service, as a device would.
            Robolectric.buildService(AdvertisementService.class, start).create().startCommand(0, 1);
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits until exactly one notification exists and its content text equals the expected
            // completion string.
            waitFor(() -> shadowOf(manager).size() == 1 && "下载完成,点击安装".equals(
                    shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText()));
            // The path is apkDir joined directly to url.hashCode() and ".apk", with no separator
            // added here.
            assertTrue(new File(StoragePaths.apkDir + url.hashCode() + ".apk").length() > 0);
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("应用下载", shadowOf(shown).getContentTitle());
            // The notification step must also have started an activity with the package-archive
            // MIME type.
            assertEquals("application/vnd.android.package-archive",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        }
    }

    @Test
    public void bannerSlotHoldsOneAdAfterPauseAndResume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each channel gets its own banner in the same activity, so both channels go through
        // identical steps.
        for (String channel : new String[] {"InMobi", "RXCM"}) {
            AdvtisementBannerView banner = new AdvtisementBannerView(activity);
            banner.loadAd(channel, "KK-3");
            ViewGroup slot = banner.findViewById(R.id.adv_plaque_view);
            View first = slot.getChildAt(0);
            // Hiding and then showing the banner runs its visibility handling. Afterwards the slot
            // must still hold exactly one child, so showing it again must not add a second ad.
            banner.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            assertEquals(channel, 1, slot.getChildCount());
            // A velmera stream loads on its own thread: both get their close button here, not in a later test.
            for (View stream : new View[] {first, slot.getChildAt(0)}) {
                if (stream instanceof VelmeraStream) {
                    waitFor(() -> ((ViewGroup) stream).getChildCount() == 2);
                }
            }
        }
    }

    @Test
    public void detachedBannerSlotLeavesTheAppsOtherTasksQueued() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvtisementBannerView banner = new AdvtisementBannerView(activity);
        // Attaching the banner and then replacing the content view on the next steps detaches it.
        activity.setContentView(banner);
        boolean[] ran = {false};
        // The task is posted on the application's shared main handler, and it must still run after
        // the banner is detached.
        BaseApplication.getApplication().getMainHandler().postDelayed(() -> ran[0] = true, 100);
        activity.setContentView(new View(activity));
        // 200 ms of looper time covers the task's 100 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ran[0]);
    }

    @Test
    public void plaqueSlotWithNoChannelStaysHidden() throws Exception {
        AdvtisementPlaqueView plaque = new AdvtisementPlaqueView(Robolectric.buildActivity(Activity.class).setup().get());
        // The slot's advId is set to KK-5, the same id the event data carries below.
        ReflectionHelpers.setField(plaque, "advId", "KK-5");
        // The plaque starts hidden, so the final assertion shows the event did not make it
        // visible.
        plaque.setVisibility(View.GONE);
        AdvertisementData data = new AdvertisementData();
        data.setAdvId("KK-5");
        data.setType(5);
        data.setInfo("");
        // The data has type 5, empty info and a single AdvertisementUrl with no fields set, so no
        // ad channel is named.
        data.setUrlsdata(Collections.singletonList(new AdvertisementUrl()));
        plaque.onEventMainThread(data);
        assertEquals(View.GONE, plaque.getVisibility());
    }

    @Test
    public void interstitialFitsThePortraitScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The private imageView is read by reflection. Its layout width must be smaller than the
        // display width of the test's default screen.
        ImageView image = ReflectionHelpers.getField(new InstStream(activity), "imageView");
        assertTrue(image.getLayoutParams().width < activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void baiduRequestsWithNoAdTellTheCallerAndCloseTheDialog() throws Exception {
        Placeholder.noFill = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] errors = {0};
        // The dynamic proxy implements every FeedAdListener method. Only calls to onFeedError add
        // to the count; calls to any other method are accepted and change nothing.
        FeedAdListener callback = (FeedAdListener) Proxy.newProxyInstance(FeedAdListener.class.getClassLoader(),
                new Class<?>[] {FeedAdListener.class}, (proxy, method, args) -> errors[0] += "onFeedError".equals(method.getName()) ? 1 : 0);
        // A progress dialog is shown first, so the test can check that the no-fill path dismisses
        // it.
        ProgressDialogUtil.show(activity, "loading");
        new BaiduAdManager(activity).loadFeedAd(callback, 0);
        new BaiduAdManager(activity).loadNativeAd(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Two errors are expected: one from loadFeedAd and one from loadNativeAd.
        assertEquals(2, errors[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
