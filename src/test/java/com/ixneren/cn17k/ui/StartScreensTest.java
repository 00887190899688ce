/*
 * Covers the screens from launch to the main tabs with Robolectric: the splash timeout and what it
 * opens, the first-run guide, and how a clicked splash ad holds the splash. It also covers the
 * main screen's tab bar with its hidden tap count, and sending feedback from the help centre. The
 * splash is steered by setting BaseApplication's mIsShowGuide flag through reflection and
 * advancing the main looper's clock by FlashActivity.SPLASH_TIMEOUT. The intent the splash started
 * is then inspected and handed to startMain.
 */
package com.ixneren.cn17k.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.StartApp;
import com.ixneren.library.BaseApplication;
import com.umeng.fb.model.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void serveBoundServices() {
        // Runs before every test, ahead of any activity being built.
        StartApp.serveBoundServices(RuntimeEnvironment.getApplication());
    }

    /** Runs the splash until it leaves and returns the screen it opened. */
    private Intent runSplash(boolean showGuide) {
        // The flag chooses between the guide and the main screen. Nothing may start before the
        // timeout. After the main looper's clock is moved on by SPLASH_TIMEOUT, the delayed start
        // has run and the splash must be finishing.
        ReflectionHelpers.setField(BaseApplication.getApplication(), "mIsShowGuide", showGuide);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        assertEquals(null, shadowOf(flash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FlashActivity.SPLASH_TIMEOUT));
        assertTrue(flash.isFinishing());
        return shadowOf(flash).getNextStartedActivity();
    }

    private MainFragmentActivity startMain(Intent intent) {
        // Fails unless the intent targets MainFragmentActivity, then builds that activity from it.
        assertEquals(MainFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void splashRunsOutIntoTheMainScreenOnTheShelf() {
        MainFragmentActivity main = startMain(runSplash(false));
        // The shelf is pager page 1; the tab test shows user on page 0 and store on page 2.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_shelf).isSelected());
    }

    @Test
    public void tabsSwitchPages() {
        MainFragmentActivity main = startMain(MainFragmentActivity.createIntent(BaseApplication.getApplication()));
        main.findViewById(R.id.main_tab_store).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_store).isSelected());
        main.findViewById(R.id.main_tab_user).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_user).isSelected());
        // Only the clicked tab stays selected; the store tab loses its selection.
        assertFalse(main.findViewById(R.id.main_tab_store).isSelected());
    }

    @Test
    public void firstRunShowsTheGuideWhichLeadsToTheMainScreen() {
        Intent intent = runSplash(true);
        assertEquals(FirstGuideActivity.class.getName(), intent.getComponent().getClassName());
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, intent).setup().get();
        ((ViewPager) guide.findViewById(R.id.vPager)).getChildAt(0).performClick();
        // The subscribe page opens over the main screen (the latest start comes first).
        assertEquals(CommonWebActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The second started activity read back must be the main screen's intent.
        startMain(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aClickedSplashAdHoldsTheSplashUntilTheUserComesBack() {
        ReflectionHelpers.setField(BaseApplication.getApplication(), "mIsShowGuide", false);
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class).setup();
        // The ad click is simulated by calling the handler directly. After the full timeout, the
        // splash must still be open.
        flash.get().onAdViewClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FlashActivity.SPLASH_TIMEOUT));
        assertFalse(flash.get().isFinishing());
        // The ad's page (another app) comes to the top, then the user comes back.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Robolectric's ActivityManager is made to report a task topped by another app's
        // component.
        task.topActivity = new ComponentName("com.android.browser", "BrowserActivity");
        shadowOf((ActivityManager) flash.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Leaving for the ad and coming back. On the way back to the foreground, the splash
        // finishes.
        flash.pause().stop().restart().start().resume();
        assertTrue(flash.get().isFinishing());
    }

    @Test
    public void quickTapsOnTheShelfTabOpenTheAppInfo() {
        MainFragmentActivity main = startMain(MainFragmentActivity.createIntent(BaseApplication.getApplication()));
        // The first tap starts the count; ten quick ones after it open the screen.
        for (int i = 0; i < 11; i++) {
            main.findViewById(R.id.main_tab_shelf).performClick();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        // The info text must include the cnid 3000.
        assertTrue(((TextView) info.findViewById(R.id.txt_app_info)).getText().toString().contains("cnid: 3000"));
        info.findViewById(R.id.btn_app_info_close).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void feedbackIsSentFromTheHelpCentre() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Selects the feedback tag through HelpTagListener directly, without a click.
        new HelpTagListener(help).onTagSelected(HelpActivity.TAG_FEEDBACK);
        TextView input = (TextView) help.findViewById(R.id.txt_replay_input);
        input.setText("更新太慢");
        help.findViewById(R.id.btn_reply).performClick();
        // Sending clears the input. The new reply is the list's last item, carrying the typed
        // text.
        assertEquals("", input.getText().toString());
        ListView list = (ListView) help.findViewById(R.id.content_list);
        assertEquals("更新太慢", ((Reply) list.getAdapter().getItem(list.getCount() - 1)).getContent());
    }
}
