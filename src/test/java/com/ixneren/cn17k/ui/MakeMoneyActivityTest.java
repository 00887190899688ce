/*
 * Drives the make-money screen with Robolectric against a local AppServer. Each test logs in
 * afresh, lets the ad service load the ad slots, then opens MakeMoneyActivity on a tab and waits
 * until its boutique list is visible. The helpers walk the decor view tree to find a ListView by
 * the adapter it wraps, a TextView by its text, or the ViewPager. Row titles are read straight
 * from the adapter, so rows that are off screen count too. The tests check the starting tab, what
 * each tab lists, the earnings shown after a link ad is clicked, and tab switching, including
 * after the pager is detached and given a single tab.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.adapter.SubBoutiqueAppAdapter;
import com.ixneren.cn17k.adapter.SubEveryDayMakeMoneyAdapter;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.DES;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.widget.TabIndicateContentView;
import com.ixneren.library.widget.TabIndicateViewPager;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The make-money screen against the server stand-in (stubs/data/earn.json and adverts.json, slot KK-4). */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyActivityTest {

    /**
     * A new instance for every test: started in setUp and stopped in tearDown.
     */
    private AppServer server;

    /**
     * Polls up to 100 rounds. Each round sleeps 50 ms and then runs the main looper's queued work,
     * so results posted to the main thread get delivered; that is about five seconds in all. The
     * condition is called once more in the assertion, and the test fails if it still does not
     * hold.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // No account saved by an earlier test: the app logs in afresh to this server.
        FileUtils.deleteDirectory(StoragePaths.userDir);
        // Login completes asynchronously, so setUp waits on isLoggedIn before the ad slots are
        // fetched.
        final AccountManager manager = AccountManager.getInstance();
        manager.login();
        waitFor(manager::isLoggedIn);
        // The ad service fetches the ad slots (KK-4 holds the everyday tab's link ads).
        ServiceController<AdvertisementService> ads = Robolectric.buildService(AdvertisementService.class).create();
        // The ad slots are read through the AdvertisementManager instance. The everyday-tab tests
        // depend on slot KK-4 having arrived.
        waitFor(() -> AdvertisementManager.getInstance().getAdvertisementById("KK-4") != null);
        // The service is only needed to fetch the slots. Once KK-4 is known, it is destroyed.
        ads.destroy();
    }

    @After
    public void tearDown() {
        server.stop();
        // The AccountManager instance lives across tests, so its session is ended here along with
        // the server.
        AccountManager.getInstance().logout();
    }

    /**
     * Builds the activity from its own createIntent with the tab index, and setup() takes it to
     * resumed. It returns only when the boutique list is visible, whichever tab was asked for.
     */
    private static MakeMoneyActivity open(int tab) throws Exception {
        final MakeMoneyActivity activity = Robolectric.buildActivity(MakeMoneyActivity.class,
                MakeMoneyActivity.createIntent(RuntimeEnvironment.getApplication(), tab)).setup().get();
        waitFor(() -> list(activity, SubBoutiqueAppAdapter.class).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Depth-first search for the first view of the given type that matches. A null with matches
     * any such view. For a ListView, with is compared to the class of the adapter wrapped in its
     * HeaderViewListAdapter. For any other view, with is compared to its text. With a non-null
     * with, a ListView must have a HeaderViewListAdapter and any other view of the type must be a
     * TextView. It returns null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type, Object with) {
        if (type.isInstance(root) && (with == null ? true : root instanceof ListView
                ? ((HeaderViewListAdapter) ((ListView) root).getAdapter()).getWrappedAdapter().getClass() == with
                : with.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // The loop condition also guards the cast: for a leaf that is not a ViewGroup, the loop
        // ends before getChildCount is read.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, with);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches the wrapped adapter's class exactly with ==, so a subclass of the given adapter does
     * not match.
     */
    private static ListView list(MakeMoneyActivity activity, Class<?> adapter) {
        return find(activity.getWindow().getDecorView(), ListView.class, adapter);
    }

    /** The rows' title texts. */
    private static List<String> rows(ListView list, int titleId) {
        // Skips header positions at the front and footer positions at the end. Each row in between
        // is inflated with no recycled view, and its title is read by id. Example: with one
        // header, three items and no footer, getCount is 4 and positions 1 to 3 are read.
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /**
     * Uses the first ViewPager found in the tree as the tab pager.
     */
    private static int currentPage(MakeMoneyActivity activity) {
        return find(activity.getWindow().getDecorView(), ViewPager.class, null).getCurrentItem();
    }

    @Test
    public void theScreenOpensOnTheTabAskedFor() throws Exception {
        MakeMoneyActivity activity = open(1);
        // Tab 1 must be both the pager's page and the tab the activity reports.
        assertEquals(1, currentPage(activity));
        assertEquals(1, activity.getCurrentTab());
    }

    @Test
    public void theBoutiqueTabListsTheServersAppsLeavingOutTheOnesAlreadyClicked() throws Exception {
        // The account has already earned for Tide Tables (an app of the wall: id,1,package).
        ContentService.fetchInstallAppKb(new DES("DES_KEY_PLACEHOLDER").encrypt("501,1,example.tides"));
        // The install record is sent before the screen opens, so the boutique list is built with
        // that app already counted.
        MakeMoneyActivity activity = open(0);
        ListView list = list(activity, SubBoutiqueAppAdapter.class);
        // The list fills asynchronously. Two rows remain once the reported app is left out.
        waitFor(() -> rows(list, R.id.app_item_name).size() == 2);
        // Star Chart from the wall, then the SDK's download-app ad (the wall's listSDK names BAIDU).
        assertEquals(Arrays.asList("Star Chart", "Baidu app ad"), rows(list, R.id.app_item_name));
        // Position 0 is the header row. It is itself a TextView and carries the prompt.
        assertEquals("Install an app below to earn K coins", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void theEverydayTabListsItsLinkAds() throws Exception {
        MakeMoneyActivity activity = open(1);
        ListView list = list(activity, SubEveryDayMakeMoneyAdapter.class);
        // Three rows: the slot's two link ads plus one feed ad.
        waitFor(() -> rows(list, R.id.earn_item_title).size() == 3);
        // Both link rows use the same string resource, so the expected title is read from the
        // activity.
        String link = activity.getString(R.string.make_money_link_title);
        // KK-4's two link ads, then the Baidu feed ad that its info names.
        assertEquals(Arrays.asList(link, link, "Baidu ad"), rows(list, R.id.earn_item_title));
    }

    @Test
    public void aLinkAdClickRaisesTodaysAndTheTotalEarningsShown() throws Exception {
        MakeMoneyActivity activity = open(1);
        final ListView list = list(activity, SubEveryDayMakeMoneyAdapter.class);
        waitFor(() -> rows(list, R.id.earn_item_title).size() == 3);
        // The today and total labels are found under the list's parent page.
        final View page = (View) list.getParent();
        final TextView today = page.findViewById(R.id.tv_make_money_lift);
        // Starts at 0 K coins, because setUp deleted the saved user directory and logged in
        // afresh.
        assertEquals(activity.getString(R.string.money_make_yes) + "0K币", today.getText().toString());

        // The second link ad (weight 32): the list's header row comes first.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The click must start WebViewActivity with the ad's link in the url_17k extra.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.novel.example/book/bookCategoryList", web.getStringExtra("url_17k"));
        // The earnings update only after the click is recorded, so the test waits for today's
        // figure to go from 0 to 5. The total is checked against the same 5.
        waitFor(() -> today.getText().toString().equals(activity.getString(R.string.money_make_yes) + "5K币"));
        assertEquals(activity.getString(R.string.allmoney_make_yes) + "5K币",
                ((TextView) page.findViewById(R.id.tv_make_money_right)).getText().toString());
        // Rendering the row again shows it as done, so the ad cannot be earned twice from the
        // list.
        assertEquals(activity.getString(R.string.make_money_done),
                ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.earn_item_state)).getText().toString());
        // The boutique tab shows the new sums too.
        TextView boutiqueToday = ((View) list(activity, SubBoutiqueAppAdapter.class).getParent()).findViewById(R.id.tv_make_money_lift);
        // Each page has its own summary labels, and both must show the same figure after the
        // click.
        assertEquals(today.getText().toString(), boutiqueToday.getText().toString());
    }

    @Test
    public void switchingTabsShowsTheOtherTab() throws Exception {
        MakeMoneyActivity activity = open(0);
        // Tabs are found by their title text. Clicking the everyday title must move both the
        // activity's tab and the pager.
        find(activity.getWindow().getDecorView(), TextView.class, "每日赚钱").performClick();
        // Runs the work the click posted before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getCurrentTab());
        assertEquals(1, currentPage(activity));
        // Selecting the everyday tab loads its ads.
        final ListView list = list(activity, SubEveryDayMakeMoneyAdapter.class);
        // Waits for all three everyday rows before switching back.
        waitFor(() -> rows(list, R.id.earn_item_title).size() == 3);

        // Clicking the boutique title checks the reverse switch.
        find(activity.getWindow().getDecorView(), TextView.class, "精品应用").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getCurrentTab());
        assertEquals(0, currentPage(activity));
    }

    @Test
    public void thePagerWorksAgainWhenReattachedAndTakesFewerTabs() throws Exception {
        MakeMoneyActivity activity = open(1);
        View decor = activity.getWindow().getDecorView();
        // Removing the pager and adding it back to the same parent runs its detach and attach
        // handling. Tab clicks must still switch pages afterwards.
        TabIndicateViewPager pager = find(decor, TabIndicateViewPager.class, null);
        ViewGroup parent = (ViewGroup) pager.getParent();
        parent.removeView(pager);
        parent.addView(pager);
        find(decor, TextView.class, "精品应用").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getCurrentTab());

        // From the last tab to a single tab: its title alone shows, and selecting it works.
        find(decor, TextView.class, "每日赚钱").performClick();
        ShadowLooper.idleMainLooper();
        TextView boutique = find(decor, TextView.class, "精品应用");
        // Each title's tag holds its TabIndicateContentView, so the boutique tab's content becomes
        // the pager's only view.
        pager.setViews(Collections.singletonList((TabIndicateContentView) boutique.getTag()));
        // Looked up again after setViews instead of reusing the earlier reference. Its parent must
        // then hold one title only.
        TextView title = find(decor, TextView.class, "精品应用");
        assertEquals(1, ((ViewGroup) title.getParent()).getChildCount());
        title.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getCurrentTab());
    }
}
