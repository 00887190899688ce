/*
 * onCreate binds the ad service, registers FlashHandler with MessageCenter and posts splashTimeout
 * on that handler. isSplashClicked, set by onAdViewClick, makes onRestart move on to the next
 * screen when the user returns. onDestroy drops pending callbacks and unregisters the observer, so
 * a late timeout or message cannot reach a finished activity.
 */
package com.ixneren.cn17k.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.view.AdvtisementSpreadView;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.BaseApplication;
import com.ixneren.library.msg.MessageCenter;

/**
 * Splash screen, the app's launcher. It leaves on message 273, which the splash ad sends when it
 * fails, closes or times out, and which the splash itself sends when no ad has started by
 * SPLASH_TIMEOUT. A clicked ad keeps the splash until the user comes back from the ad. It also
 * starts the ad config service, which the app keeps bound from here on.
 */
public class FlashActivity extends BaseActivity {

    static final String TAG = FlashActivity.class.getSimpleName();
    /**
     * 3000 ms, counted from onCreate.
     */
    static final long SPLASH_TIMEOUT = 3000L;

    boolean isSplashClicked = false;
    private FlashHandler flashHandler;
    private AdvtisementSpreadView spreadView;

    /**
     * Broadcasting 273 rather than calling startShelfActivity sends the timeout down the same path
     * as the ad's own messages.
     */
    private final Runnable splashTimeout = new Runnable() {
        @Override
        public void run() {
            if (spreadView.getIsAdvertiseMode()) {
                return; // a started ad ends the splash itself
            }
            Message message = Message.obtain();
            message.what = 273;
            MessageCenter.broadcast(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        spreadView = (AdvtisementSpreadView) findViewById(R.id.adv_spread_view);
        AdvertisementManager.getInstance().bindService();
        flashHandler = new FlashHandler(this);
        MessageCenter.addNewObserver(flashHandler);
        // Posting on flashHandler means onDestroy's removeCallbacksAndMessages(null) cancels the
        // timeout as well.
        flashHandler.postDelayed(splashTimeout, SPLASH_TIMEOUT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the clicked ad's page.
        if (isSplashClicked) {
            startShelfActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks first keeps the timeout from firing after the activity is
        // gone.
        flashHandler.removeCallbacksAndMessages(null);
        MessageCenter.removeObserver(flashHandler);
        super.onDestroy();
    }

    public void onAdViewClick() {
        // Only sets the flag; moving on waits until onRestart.
        isSplashClicked = true;
    }

    /** Opens the first-run guide when the build asks for it, else the main screen on the shelf. */
    void startShelfActivity() {
        if (BaseApplication.getApplication().isNeedShowGuide()) {
            startActivity(new Intent(this, FirstGuideActivity.class));
        } else {
            ActivityNavigator.startMainFragment(this, TAG);
        }
        // Finishing means Back does not return to the splash.
        finish();
    }
}
