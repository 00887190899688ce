/*
 * Drives the app from launch to its main tabs and records each screen as a PNG. start follows the
 * activities by popping each started Intent from the shadow of the activity that started it. show
 * builds one activity, and save renders its window into a bitmap. The xhdpi qualifier means
 * density 2, so the 360 by 640 dp screen gives 720 by 1280 px images.
 */
package com.ixneren.cn17k;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManager;
import com.ixneren.cn17k.ui.FirstGuideActivity;
import com.ixneren.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the server stand-in and the app from its manifest (the
 * Application, then the launcher), lets the splash run out, goes through the screens that follow
 * and saves a PNG of each under target/screens. Not part of the test suite; run it with
 * {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Counts saved screens so that file names carry their order, such as 1-splash, then 2-guide or
     * 2-main-shelf.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Must run before the launch so that bindService calls made while starting find their
            // services.
            serveBoundServices(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = show(launch, "splash");
            // Advances the main looper's clock by 5 seconds so the splash's delayed work runs and
            // it starts the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Intent after = null;
            // Branches on where the splash went: to the guide first, or straight to the main
            // screen.
            if (next.getComponent().getClassName().equals(FirstGuideActivity.class.getName())) {
                // Clicking the guide's first pager page starts the screens that follow, and both
                // starts are popped below.
                Activity guide = show(next, "guide");
                ((ViewPager) guide.findViewById(R.id.vPager)).getChildAt(0).performClick();
                after = shadowOf(guide).getNextStartedActivity(); // the latest start comes first
                next = shadowOf(guide).getNextStartedActivity();
            }
            // Tab clicks switch content inside the same activity, so these screens are saved from
            // main rather than shown anew.
            Activity main = show(next, "main-shelf");
            main.findViewById(R.id.main_tab_store).performClick();
            save(main, "main-store");
            main.findViewById(R.id.main_tab_user).performClick();
            save(main, "main-user");
            // The screen the guide started last is shown after the tabs, so it is numbered last.
            if (after != null) {
                show(after, "subscribe");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Robolectric starts no service for bindService: the services the start binds (the ad config
     * service, the chapter downloads) are created here and handed to the binding, as a device would.
     */
    public static void serveBoundServices(Application app) {
        // Each service is created with onCreate run. The binder its onBind returns is registered
        // for an Intent naming its class, so a bindService with such an Intent connects to it.
        Class<?>[] services = {AdvertisementService.class, ChapterDownloadManager.class};
        for (Class<?> type : services) {
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) type).create().get();
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent, String name) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the lifecycle up to resume; visible and windowFocusChanged(true) add the
        // window and give it focus before the first draw.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().windowFocusChanged(true).get();
        save(activity, name);
        return activity;
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        // Nothing draws frames here: each drawing is given the clock's time, so that the first one
        // starts the animations and the second shows them ended.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // Draws twice and keeps only the second bitmap.
        for (int i = 0; i < 2; i++) {
            // One second of looper time per pass lets posted work and timers run before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
        }
        // Files go in target/screens relative to the working directory, and mkdirs creates that
        // directory when it is missing.
        File file = new File("target/screens", (++shot) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
